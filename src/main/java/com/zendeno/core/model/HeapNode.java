package com.zendeno.core.model;

/**
 * A heap object as the views label it: its id and the text read for it, such as a string's
 * value.
 */
public interface HeapNode {
    long getId();

    String getLabel();

    void setLabel(String label);
}
