package com.zendeno.frontend.ui.table.tree;

import com.common.ui.swing.menu.PopupBuilder;
import com.guikit.swing.components.toolbar.ToolbarBuilder;

import javax.swing.JPopupMenu;

/**
 * The actions on the selected node of a tree table: its tool bar actions, which its popup menu
 * offers too, and the popup entries of its own.
 */
public class NodeModel
{
    private final ToolbarBuilder toolbar = new ToolbarBuilder();
    private final PopupBuilder popup = new PopupBuilder();

    /**
     * view is the view whose nodes the actions work on; subclasses keep it.
     */
    public NodeModel(Object view)
    {
    }

    /**
     * Collects the actions; a subclass calls it once its own fields are set.
     */
    protected void initialize()
    {
        configure(toolbar);
        fillPopup(popup);
    }

    /**
     * Adds the node's tool bar actions.
     */
    protected void configure(ToolbarBuilder builder)
    {
    }

    protected void fillPopup(PopupBuilder popupBuilder)
    {
        popupBuilder.add(toolbar.getItems(false), PopupBuilder.DEFAULT_SECTION);
        popupBuilder.addSeparator(PopupBuilder.DEFAULT_SECTION);
    }

    public ToolbarBuilder getToolbar()
    {
        return toolbar;
    }

    public JPopupMenu createPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        popup.fill(menu);
        return menu;
    }
}
