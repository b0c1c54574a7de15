package com.velvera.ui;

/**
 * Get the display text used for searching in the tree.
 *
 * <p>Tree nodes not implementing this interface are matched by their <code>toString()</code> value.
 */
public interface DisplayTextProvider {


    /** Get the display text of this node. */
    public String getDisplayText();
}
