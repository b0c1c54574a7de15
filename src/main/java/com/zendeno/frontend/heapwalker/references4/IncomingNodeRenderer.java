/*
 * Row for an incoming reference child that picks its icon by expansion state. Expanded rows show
 * the default incoming icon; collapsed rows show the equivalent-ancestor icon.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.ui.table.tree.RowModel;

import javax.swing.Icon;

/**
 * Default renderer for an incoming child row
 */
public class IncomingNodeRenderer extends ReferenceRow {

    private static final Icon equivalentAncestorIcon = IconLoader.getIcon("incoming_equivalent_ancestor_16.png");
    private static final Icon defaultIcon = IconLoader.getIcon("incoming_default_16.png");

    public IncomingNodeRenderer(Object object, RowModel detailsRow) {
        super(object, detailsRow);
    }

        @Override
        protected Icon getExpandedIcon() { return defaultIcon; }

        /**
         * A collapsed row reuses the equivalent-ancestor icon instead of a separate collapsed
         * image.
         */
        @Override
        protected Icon getCollapsedIcon() { return equivalentAncestorIcon; }

}
