package com.zendeno.frontend.heapwalker.view.references.panel.graph.actions;

import com.zendeno.frontend.graph.retained.PathToRootActions;
import com.zendeno.frontend.heapwalker.view.references.graph.panel.actions.SelectObjectAction;

/**
 * Adds the shortest path from the object of the selected node to a GC root to the graph.
 */
public class PathModel extends SelectObjectAction {
    public PathModel() {
        PathToRootActions.configure(this);
    }
}
