package com.zendeno.core.data;

import java.awt.Color;

/**
 * An item that is shown with its own colour.
 */
public interface ColoredItem
{
    Color getColor();
}
