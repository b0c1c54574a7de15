package com.zendeno.core.monitor.feed;

import java.awt.Color;

/**
 * A statistic shown as one series: its label and colour.
 */
public class StatKind
{
    private String label;
    private Color color;

    public StatKind(String label, Color color)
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
