/*
 * Swing action labelled Reset Graph that, when fired, asks the GraphReferencesView it was built
 * with to refresh its graph.
 */
package com.zendeno.frontend.graph.references;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.references3.GraphReferencesView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Resets graph.
 */
public class ResetGraphAction extends AbstractAction {

    private GraphReferencesView graphView;

    public ResetGraphAction(GraphReferencesView graphView) {
        this.graphView = graphView;
        putValue(NAME, "Reset Graph");
        putValue(SMALL_ICON, IconLoader.DEFAULT_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The view is used without a null check, so the constructor needs a non-null view.
        graphView.refreshGraph();
    }
}
