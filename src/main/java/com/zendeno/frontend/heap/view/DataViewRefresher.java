package com.zendeno.frontend.heap.view;

/**
 * Shows the object of a view again once the view is visible.
 */
public class DataViewRefresher {
    private final AbstractHeapView<?> view;

    public DataViewRefresher(AbstractHeapView<?> view) {
        this.view = view;
    }

    public void refresh() {
        view.showInstance(view.getState().getIndex());
    }
}
