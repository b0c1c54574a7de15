/*
 * Panel that wraps one content panel so it fills the whole area, and merges the owner's and the
 * content's menu and toolbar actions through builders. The constructor runs createBuilders and
 * then layoutContent, both overridable. Subclasses must therefore create the components they need
 * in those hooks, because their own fields are not yet initialised at that point.
 */
package com.zendeno.frontend.hierarchy;

import com.common.ui.swing.menus.MenuBuilder;
import com.common.ui.swing.menus.ToolBarBuilder;
import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.view.panels.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

public abstract class ToolbarPanel<T extends ViewModel> extends BasePanel<T> {
    private ContentPanelBase<T> content;
    private MenuBuilder menuBuilder;
    private ToolBarBuilder toolBarBuilder;

    protected ToolbarPanel(ContentPanelBase<T> owner, ContentPanelBase<T> content) {
        super(owner);
        this.content = content;
        this.createBuilders();
        this.layoutContent();
    }

    @Override
    public JMenuItem[] getMenuItems() {
        // The content actions are read again on each call, so changes made since construction show
        // up in the built menu.
        this.menuBuilder.setContentActions(this.content.getMenuActions());
        return this.menuBuilder.build();
    }

    @Override
    public AbstractButton[] getToolBarButtons() {
        this.toolBarBuilder.setContentActions(this.content.getToolBarActions());
        return this.toolBarBuilder.build();
    }

    protected ContentPanelBase<T> getContent() {
        return this.content;
    }

    protected void createBuilders() {
        // The owner's actions are fixed when the builders are made; only the content part is
        // refreshed later.
        this.menuBuilder = new MenuBuilder(this.getOwner().getMenuActions(), this.content.getMenuActions());
        this.toolBarBuilder = new ToolBarBuilder(this.getOwner().getToolBarActions(), this.content.getToolBarActions());
    }

    protected void layoutContent() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        // The hook runs first, so a subclass can add components before the content. The insets,
        // fill (1 is BOTH) and weights set afterwards override the hook's values, while its gridx
        // and gridy are kept.
        this.customizeConstraints(g);
        g.insets = new Insets(0, 0, 0, 0);
        g.fill = 1;
        g.weightx = 1.0D;
        g.weighty = 1.0D;
        this.add(this.content, g);
    }

    protected void customizeConstraints(GridBagConstraints c) {
    }

    @Override
    protected boolean hasBorder() {
        return false;
    }
}
