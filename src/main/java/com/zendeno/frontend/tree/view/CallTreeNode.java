/*
 * A base for call tree nodes that works out its icon once from the node info's item kind and the
 * current profiling mode, and then keeps it. Subclasses supply the node info, method info, call
 * source, profiling mode and label. For export, the node writes class and method attributes, or a
 * single mode-keyed attribute for cumulation nodes. Exception nodes are recognised through
 * isExceptionNode and getExceptionCode, which subclasses can override.
 */
package com.zendeno.frontend.tree.view;

import com.common.swing.ui.nodes.BaseTreeNode;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.comm.data.CallSource;
import com.zendeno.core.comm.data.ItemKind;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.data.MethodInfo;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.ui.tree.CallTreeUtil;

import java.util.Map;

import javax.swing.Icon;

public abstract class CallTreeNode extends BaseTreeNode implements AttributeSource
{
    public static final Icon METHOD_ICON=IconLoader.loadIcon("call_method_16.png");
    public static final Icon EXCEPTION_ICON=IconLoader.loadIcon("exceptional_16.png");
    public static final Icon CURRENT_EXCEPTION_ICON=IconLoader.loadIcon("exceptional_current_16.png");
    public static final Icon MERGED_EXCEPTION_ICON=IconLoader.loadIcon("exceptional_merged_16.png");
    public static final Icon CLASS_ICON=IconLoader.loadIcon("call_class_16.png");
    public static final Icon PACKAGE_ICON=IconLoader.loadIcon("call_package_16.png");
    public static final Icon SERVLET_ICON=IconLoader.loadIcon("call_servlet_16.png");
    public static final Icon JSP_ICON=IconLoader.loadIcon("call_jsp_16.png");
    public static final Icon EJB_ICON=IconLoader.loadIcon("call_ejb_16.png");
    public static final Icon ANNOTATION_ICON=IconLoader.loadIcon("call_annotation_class_16.png");

    private static final Icon CLOCK_ICON=IconLoader.loadIcon("clock_16.png");

    /**
     * Null until the first getIcon call, then reused, so a later change in the node info does not
     * change the icon.
     */
    private Icon icon;

    public abstract InstanceDataItem getNodeInfo();
    public abstract MethodInfo getMethodInfo();
    public abstract CallFilter getCallFilter();
    protected abstract CallSource getCallSource();
    protected abstract ProfilingMode getProfilingMode();
    protected abstract String getLabel();

    public Icon getIcon()
    {
        if (icon==null) {
            icon=resolveIcon(getNodeInfo());
        }
        return icon;
    }

    public boolean isCallIcon(Icon iconToCheck)
    {
        // Compares by identity with the shared static icons. Only the method, class and package
        // icons count as call icons; the servlet, JSP, EJB, exception and clock icons do not.
        return 
            iconToCheck==METHOD_ICON ||
            iconToCheck==CLASS_ICON || 
            iconToCheck==PACKAGE_ICON;
    }

    public boolean isCollapsible()
    {
        return false;
    }

    /**
     * Picks the icon from the class kind of the given node info and the profiling mode.
     * @param nodeInfo the node info, or <code>null</code> to choose by profiling mode only
     * @return the icon
     */
    protected Icon resolveIcon(InstanceDataItem nodeInfo)
    {
        ProfilingMode mode = getProfilingMode();
        // With no node info, the icon depends on the mode alone: class mode gives the class icon,
        // package mode gives the package icon, and every other mode gives the method icon.
        if (nodeInfo==null) {
            if (mode==ProfilingMode.CLASS) {
                return CLASS_ICON;
            }
            else if (mode==ProfilingMode.PACKAGE) {
                return PACKAGE_ICON;
            }
            return METHOD_ICON;
        }
        ItemKind nodeType = nodeInfo.getKind();
        MethodInfo methodInfo = getMethodInfo();
        if (nodeType == ItemKind.ANNOTATION_CLASS) {
        	return ANNOTATION_ICON;
        }
		else if (nodeType == ItemKind.CUMULATION_CLASS) {
            // A cumulation node in class or J2EE components mode takes the icon of the class item
            // found for its method. It falls back to the class icon when no item is found or it
            // is a plain class. Package mode gives the package icon; all other modes give the clock
            // icon.
            if (mode == ProfilingMode.CLASS || mode==ProfilingMode.J2EE_COMPONENTS) {
                InstanceDataItem classInfo = 
                    CallTreeUtil.findClassItem(methodInfo,mode,getCallSource());
                if (classInfo!=null && classInfo.getKind()!=ItemKind.CLASS) {
                    // The recursive call uses the class item's own kind. For example, a servlet
                    // item found in class mode gives the servlet icon, because the mode there is
                    // not METHOD.
                    return resolveIcon(classInfo);
                }
                return CLASS_ICON;
            }
            else if (mode == ProfilingMode.PACKAGE) {
                return PACKAGE_ICON;
            }
			else return CLOCK_ICON;
		}
		else if (nodeType == ItemKind.SERVLET) {
			// Outside method mode a servlet item always gets the servlet icon. In method mode it
			// gets that icon only when CallTreeUtil accepts the method as a servlet method;
			// otherwise it gets the plain method icon.
			if (mode != ProfilingMode.METHOD || CallTreeUtil.isServletMethod(methodInfo)) {
				return SERVLET_ICON;
			}
			return METHOD_ICON;
		}
		else if (nodeType == ItemKind.JSP) {
			// Follows the same rule as the servlet branch, with CallTreeUtil's JSP check.
			if (mode != ProfilingMode.METHOD || CallTreeUtil.isJspMethod(methodInfo)) {
				return JSP_ICON;
			}
			return METHOD_ICON;
		}
		else if (nodeType == ItemKind.EJB_HOME || nodeType == ItemKind.EJB_OBJECT) {
			return EJB_ICON;
		}
        else if (isExceptionNode()) {
            short code=getExceptionCode();
            if (code==-4) return CURRENT_EXCEPTION_ICON;
            else if (code==-5) return MERGED_EXCEPTION_ICON;
            else if (code>=-505 && code<=-6) return EXCEPTION_ICON;
        }
		return METHOD_ICON;
	}

    protected boolean isExceptionNode()
    {
        return false;
    }

    public short getExceptionCode()
    {
        return 0;
    }

    @Override
    protected boolean isHiddenInTree()
    {
        return false;
    }

    @Override
    public void putAttributes(Map<String,String> map)
    {
        // Nodes without node info add nothing. A cumulation node puts only its method name, under
        // the profiling mode's key. Other nodes put class, methodName and methodSignature, plus
        // originalName when one exists and the item kind allows it to be shown.
        if (getNodeInfo()!=null) {
            InstanceDataItem nodeInfo=getNodeInfo();
            MethodInfo methodInfo=getMethodInfo();
            if (nodeInfo.getKind()==ItemKind.CUMULATION_CLASS) {
                map.put(getProfilingMode().getKey(),methodInfo.getMethodName());
            }
            else {
                map.put("class",nodeInfo.getName());
                map.put("methodName",methodInfo.getMethodName());
                map.put("methodSignature",methodInfo.getMethodSignature());
                if (nodeInfo.getOriginalName()!=null && nodeInfo.getKind().showsOriginalName()) {
                    map.put("originalName",nodeInfo.getOriginalName());
                }
            }
        }
    }

    @Override
    public String getKind()
    {
        return "node";
    }

    @Override
    public boolean isCumulable()
    {
        return true;
    }
}
