package com.zendeno.frontend.source.view.navigation.actions;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.source.view.navigation.MethodSelectionProvider;

/**
 * Shows the bytecode of the selected class or method.
 */
public class ViewBytecodeAction extends ViewSourceAction {
    public ViewBytecodeAction(Frontend frontend, MethodSelectionProvider provider) {
        super(frontend, provider, "View Bytecode", true);
    }
}
