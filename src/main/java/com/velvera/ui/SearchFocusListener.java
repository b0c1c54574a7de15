package com.velvera.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener, notifying the search handler when the component loses focus.
 * 
 * @see SearchHandler
 */
public class SearchFocusListener extends FocusAdapter {

    private SearchHandler handler;

    /** Create a new listener for the specified search handler. */
    public SearchFocusListener(SearchHandler handler) {
        this.handler = handler;

    }

    /** {@inheritDoc} */
    @Override public void focusLost(FocusEvent e) {
        // Called on every focus loss, temporary ones such as a popup opening included.
        handler.onFocusLost();
    }
}
