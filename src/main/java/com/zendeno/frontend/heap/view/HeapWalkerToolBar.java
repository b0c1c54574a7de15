/*
 * Shows a one-line label that names the selected heap item, with a further description from the
 * owning view. Each setSelection, including the null one that reset sends from the constructor,
 * rebuilds the label text at once through updateState.
 */
package com.zendeno.frontend.heap.view;

import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The bar above a view that names the instance the view shows.
 */
public class HeapWalkerToolBar extends JPanel {
    private final SelectionStepsPanel view;
    private final JLabel label = new JLabel();
    private HeapItemData selection;

    public HeapWalkerToolBar(SelectionStepsPanel view) {
        super(new FlowLayout(FlowLayout.LEFT, 5, 2));
        this.view = view;
        add(label);
        reset();
    }

    public void setSelection(HeapItemData selection) {
        this.selection = selection;
        updateState();
    }

    public void reset() {
        setSelection(null);
    }

    /**
     * Shows the selected instance, or that none is selected.
     */
    public void updateState() {
        // A missing selection and a selection without an item both give the no-instance text;
        // otherwise the item's display string is followed by the view's description of the same
        // object.
        Session object = selection == null ? null : selection.getItem();
        label.setText(object == null ? "No instance selected" : "Instance: " + object.toDisplayString(true) + " " + view.describe(object, false));
    }
}
