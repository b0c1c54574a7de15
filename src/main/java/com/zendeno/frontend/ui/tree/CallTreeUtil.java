package com.zendeno.frontend.ui.tree;

import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.comm.data.CallSource;
import com.zendeno.core.data.MethodInfo;
import com.zendeno.core.model.InstanceDataItem;

/**
 * Questions about the methods of call tree nodes.
 */
public class CallTreeUtil {
    private static final String[] SERVLET_METHODS = {"service", "doGet", "doPost", "doPut", "doDelete", "doHead", "doOptions", "doTrace"};

    /**
     * The class of the method, looked up in the source when the method only has the class id.
     */
    public static InstanceDataItem findClassItem(MethodInfo methodInfo, ProfilingMode mode, CallSource source) {
        InstanceDataItem classInfo = methodInfo.getClassInfo();
        if (classInfo == null && source != null) {
            classInfo = source.getInstanceMap().get(methodInfo.getInstanceId());
        }
        return classInfo;
    }

    public static boolean isServletMethod(MethodInfo methodInfo) {
        for (String name : SERVLET_METHODS) {
            if (name.equals(methodInfo.getMethodName())) return true;
        }
        return false;
    }

    public static boolean isJspMethod(MethodInfo methodInfo) {
        return "_jspService".equals(methodInfo.getMethodName());
    }
}
