package com.zendeno.frontend.view.panels;

import com.zendeno.frontend.framework.views.ContentPanelBase;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;

/**
 * A part of a view's content, owned by the view; it offers its menu items and tool bar buttons.
 */
public abstract class BasePanel<T> extends ContentPanelBase<T> {
    private final ContentPanelBase<T> owner;

    protected BasePanel(ContentPanelBase<T> owner) {
        this.owner = owner;
        if (hasBorder())
            setBorder(BorderFactory.createEtchedBorder());
    }

    public ContentPanelBase<T> getOwner() {
        return owner;
    }

    public T getFrontend() {
        return owner.getFrontend();
    }

    public abstract JMenuItem[] getMenuItems();

    public abstract AbstractButton[] getToolBarButtons();

    public void refresh() {
        revalidate();
        repaint();
    }

    protected boolean hasBorder() {
        return true;
    }
}
