/*
 * Tree viewer for BaseTreePanel that, after the base action setup, adds the panel's Selection as a
 * separately grouped action when one is set.
 */
package com.zendeno.frontend.hierarchy;

import com.common.ui.swing.menus.ActionList;
import com.zendeno.frontend.framework.views.panels.selection.Selection;
import com.zendeno.frontend.framework.views.tree.ViewerBase;

public class TreeViewer extends ViewerBase {
    public TreeViewer(BaseTreePanel panel) {
        super(panel);
        // Both constructors call initialize after the base constructor has completed.
        this.initialize();
    }

    public TreeViewer(BaseTreePanel panel, boolean lazy) {
        super(panel, lazy);
        this.initialize();
    }

    @Override
    protected void configure(ActionList model) {
        super.configure(model);
        Selection s = ((BaseTreePanel) this.getPanel()).getSelection();

        // Panels built from a HeapContext have no Selection, so nothing is added for them.
        if (s != null) {
            model.addSeparator(ActionList.GROUP);
            model.add(s, ActionList.GROUP);
        }

    }
}
