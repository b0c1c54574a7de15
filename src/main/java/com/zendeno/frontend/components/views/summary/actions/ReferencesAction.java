package com.zendeno.frontend.components.views.summary.actions;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.components.views.summary.ViewContent;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;

/**
 * Takes the instances of the selected class as the next object set and shows their references.
 */
public class ReferencesAction extends InstancesAction {

    public ReferencesAction(Frontend frontend, ViewContent content) {
        super(frontend, content);
        putValue(NAME, "Show References");
        putValue(SHORT_DESCRIPTION, "Show the references of the instances of the selected class");
    }

    protected HeapViewAction getViewAction() {
        return content.getMainPanel().getExportAction();
    }
}
