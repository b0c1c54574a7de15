package com.zendeno.frontend.views.common.renderers;

import java.awt.Component;

/**
 * The cell that shows the name of a row in a tree column; its label takes the row's icon.
 */
public interface HierarchyCell
{
    Component getLabel();
}
