package com.zendeno.frontend.heapwalker.view;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A panel of the heap walker view. Its callers name the heap walker view in several ways; all of
 * them return it.
 */
public abstract class AbstractHeapPanel extends JPanel {
    private final HeapWalkerView view;

    protected AbstractHeapPanel(HeapWalkerView view) {
        this.view = view;
    }

    public HeapWalkerView getView() {
        return view;
    }

    public HeapWalkerView getHeapWalkerView() {
        return view;
    }

    public HeapWalkerView getHeapWalker() {
        return view;
    }

    public HeapWalkerView getDocument() {
        return view;
    }

    public HeapWalkerView getSnapshotWindow() {
        return view;
    }

    public HeapWalkerView getSession() {
        return view;
    }

    public HeapWalkerView getWindow() {
        return view;
    }

    /**
     * The items of the panel's context menu.
     */
    public JMenuItem[] getPopupMenuItems() {
        return new JMenuItem[0];
    }

    public void onActivated() {
        onActivate();
    }

    protected void onActivate() {
        view.refreshControls();
    }

    public void onClose() {
        view.refreshControls();
    }
}
