/*
 * Five reference view modes; toString returns the display label, so code that shows the constant
 * through toString shows the label rather than the constant name.
 */
package com.zendeno.frontend.heapwalker.references;

public enum ReferenceViewMode
{
    GRAPH("Reference graph"),
    TREE_IN("Tree of incoming references"),
    TREE_OUT("Tree of outgoing references"),
    CUMULATED_IN("Cumulated incoming references"),
    CUMULATED_OUT("Cumulated outgoing references");

    private String label;

    private ReferenceViewMode(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
