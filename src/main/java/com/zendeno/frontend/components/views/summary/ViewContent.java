package com.zendeno.frontend.components.views.summary;

import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.profile.CallFilter;

/**
 * A view of a summary table: what is selected in it, and how a selection becomes the next object
 * set of the heap walker.
 */
public interface ViewContent {
    CallFilter getActionContext();

    String getSelectedDescription();

    String getSubtitle();

    String getTooltip();

    MainViewPanel getMainPanel();

    void setActiveAction(HeapViewAction action);

    void refreshSelection();
}
