/*
 * Menu action for one graph layout type. Running it hands the action itself to its listener, which
 * reads getLayoutType to decide what to apply.
 */
package com.zendeno.frontend.ui.views.graph;

import com.common.ui.swing.BasicAction;

import java.awt.event.ActionEvent;

/**
 * Chooses one of the graph layouts; its listener applies it.
 */
public class LayoutAction extends BasicAction {
    /**
     * Indexed by layout type: type 1 is the force directed layout and type 4 the grid layout. Type
     * 0 leaves the action unnamed, and any type above 4 throws ArrayIndexOutOfBoundsException in
     * the constructor.
     */
    private static final String[] NAMES = {null, "Force Directed Layout", "Circular Layout", "Tree Layout", "Grid Layout"};

    private final ActivationListener listener;
    private final int layoutType;

    public LayoutAction(ActivationListener listener, int layoutType) {
        super();
        this.listener = listener;
        this.layoutType = layoutType;
        putValue(NAME, NAMES[layoutType]);
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void actionPerformed(ActionEvent e) {
        listener.onLayoutChanged(this);
    }

    public interface ActivationListener {
        void onLayoutChanged(LayoutAction action);
    }
}
