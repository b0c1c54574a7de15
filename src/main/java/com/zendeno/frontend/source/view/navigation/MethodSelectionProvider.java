package com.zendeno.frontend.source.view.navigation;

import com.zendeno.frontend.profile.CallFilter;

/**
 * A view whose selection names a class, and possibly a method of it, to show the source of.
 */
public interface MethodSelectionProvider {
    String getSelectedClassName();

    String getSelectedMethodName();

    String getSelectedMethodSignature();

    CallFilter getCallTreeModel();
}
