/*
 * Sets up a graph action's label, tooltip and two icons for highlighting the shortest path to the
 * main node. The behaviour itself comes from GraphAction, because nothing is overridden here.
 */
package com.zendeno.frontend.graph.references;

import com.zendeno.frontend.components.graph.actions.GraphAction;
import com.zendeno.frontend.IconLoader;

import javax.swing.Icon;

/**
 * Highlight shortest path to main node action
 */
public class HighlightPathAction extends GraphAction {

    private static final Icon largeIcon = IconLoader.getIcon("highlight_24.png");
    private static final Icon smallIcon = IconLoader.getIcon("highlight_16.png");

    public HighlightPathAction() {
        putValue(NAME, "Highlight shortest path to main node");
        putValue(SHORT_DESCRIPTION, "Highlight shortest path to main node");
        putValue(SMALL_ICON, smallIcon);
        // "largeIcon" is a plain string key stored next to the standard Action keys. The other
        // actions in this package use the same key.
        putValue("largeIcon", largeIcon);
    }
}
