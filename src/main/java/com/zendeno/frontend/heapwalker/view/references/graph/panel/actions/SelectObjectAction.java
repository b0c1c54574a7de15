package com.zendeno.frontend.heapwalker.view.references.graph.panel.actions;

import com.zendeno.frontend.components.graph.actions.GraphAction;

/**
 * Makes the object of the selected node the one whose paths are looked up.
 */
public class SelectObjectAction extends GraphAction {
}
