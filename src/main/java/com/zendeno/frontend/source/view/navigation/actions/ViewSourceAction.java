/*
 * Swing action that, when triggered, reads the provider's current selection and passes it to
 * Frontend.openSource. It splits the class name into package and simple name and adds the method
 * name, signature, its fixed withSource flag and the call filter. If no class is selected, nothing
 * happens. The public constructor uses the label "View Source" with false, and subclasses pass
 * their own label and flag.
 */
package com.zendeno.frontend.source.view.navigation.actions;

import com.common.base.util.ClassNameUtil;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.source.view.navigation.MethodSelectionProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the source of the selected class or method in the session window.
 */
public class ViewSourceAction extends AbstractAction {
    private final Frontend frontend;
    private final MethodSelectionProvider provider;
    /**
     * Fixed at construction and passed unchanged to openSource.
     */
    private final boolean withSource;

    public ViewSourceAction(Frontend frontend, MethodSelectionProvider provider) {
        this(frontend, provider, "View Source", false);
    }

    protected ViewSourceAction(Frontend frontend, MethodSelectionProvider provider, String name, boolean withSource) {
        super(name);
        this.frontend = frontend;
        this.provider = provider;
        this.withSource = withSource;
    }

    public void actionPerformed(ActionEvent e) {
        // The selection is read when the action fires, not when it is built.
        String className = provider.getSelectedClassName();
        if (className != null)
            frontend.openSource(ClassNameUtil.packageName(className), ClassNameUtil.simpleName(className), provider.getSelectedMethodName(),
                                provider.getSelectedMethodSignature(), withSource, provider.getCallTreeModel());
    }
}
