/*
 * Action that multiplies the graph panel's zoom by a fixed factor. It is labelled and drawn as
 * zoom in or zoom out depending on that factor.
 */
package com.zendeno.frontend.ui.views.graph;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.components.graph.actions.GraphAction;

import java.awt.event.ActionEvent;

/**
 * Scales the shown graph by a factor: above 1 zooms in, below 1 zooms out.
 */
public class ZoomAction extends GraphAction {
    private final double factor;

    public ZoomAction(double factor) {
        this.factor = factor;
        // A factor of exactly 1 counts as zoom out, because only values above 1 pick the zoom in
        // label and icons.
        boolean in = factor > 1;
        putValue(NAME, in ? "Zoom In" : "Zoom Out");
        putValue(SMALL_ICON, IconLoader.getIcon(in ? "zoom_in_16.png" : "zoom_out_16.png"));
        putValue("largeIcon", IconLoader.getIcon(in ? "zoom_in_24.png" : "zoom_out_24.png"));
    }

    public void actionPerformed(ActionEvent e) {
        // The effect compounds: with factor 1.25 and zoom 2.0 the new zoom is 2.5, and a second
        // use gives 3.125.
        if (getPanel() != null)
            getPanel().setZoom(getPanel().getZoom() * factor);
    }
}
