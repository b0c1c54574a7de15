/*
 * Swing action with a label and small and large icons that asks the current graph panel to fit its
 * content. It does nothing while no panel is set.
 */
package com.zendeno.frontend.ui.views.graph;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.components.graph.actions.GraphAction;

import java.awt.event.ActionEvent;

/**
 * Zooms the shown graph so that all of it is visible.
 */
public class FitAction extends GraphAction {

    public FitAction() {
        putValue(NAME, "Fit Content");
        putValue(SMALL_ICON, IconLoader.getIcon("zoom_fit_16.png"));
        putValue("largeIcon", IconLoader.getIcon("zoom_fit_24.png"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getPanel() != null)
            getPanel().fitContent();
    }
}
