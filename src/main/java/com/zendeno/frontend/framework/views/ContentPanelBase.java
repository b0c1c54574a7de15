package com.zendeno.frontend.framework.views;

import com.common.ui.swing.menus.ActionList;
import com.common.ui.swing.model.DataModel;

import javax.swing.JPanel;

/**
 * A panel with the content of a view; F is what owns the view, such as the session window. Its
 * actions are offered in the view's menu and tool bar.
 */
public abstract class ContentPanelBase<F> extends JPanel {
    private final ActionList menuActions = new ActionList();
    private final ActionList toolBarActions = new ActionList();

    public abstract F getFrontend();

    public ActionList getMenuActions() {
        return menuActions;
    }

    public ActionList getToolBarActions() {
        return toolBarActions;
    }

    /**
     * Shows the content again after its data or settings changed.
     */
    public void refreshContent() {
        revalidate();
        repaint();
    }

    /**
     * The entries the content lists; null for a content that shows no list.
     */
    public DataModel getListModel() {
        return null;
    }
}
