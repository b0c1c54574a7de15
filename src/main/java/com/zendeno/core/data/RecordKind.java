/*
 * Lists the kinds of history records, each with a label and a colour.
 */
package com.zendeno.core.data;

import java.awt.Color;

public enum RecordKind
{
    /**
     * Record writes name() and reads with valueOf, so renaming a constant breaks reading saved
     * records; the label only affects toString.
     */
    HEAP_DUMP("Heap dump", new Color(160, 0, 160)), SNAPSHOT_SAVED("Snapshot saved", new Color(0, 140, 0)), PROFILING_SETTINGS_UPDATED("Profiling settings updated", new Color(0, 90, 200));

    private String label;
    private Color color;

    RecordKind(String label, Color color)
    {
        this.label = label;
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
