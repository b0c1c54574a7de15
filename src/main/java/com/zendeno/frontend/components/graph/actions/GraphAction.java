package com.zendeno.frontend.components.graph.actions;

import com.common.ui.swing.BasicAction;
import com.zendeno.frontend.ui.graph.panel.GraphPanelBase;

import java.awt.event.ActionEvent;

/**
 * An action on the selected node of a graph panel; the panel decides by the action's type what it
 * does. update hands the action the panel that is shown.
 */
public class GraphAction extends BasicAction {
    private GraphPanelBase<?> panel;

    public void update(GraphPanelBase<?> panel) {
        this.panel = panel;
    }

    protected GraphPanelBase<?> getPanel() {
        return panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (panel != null)
            panel.performAction(this);
    }
}
