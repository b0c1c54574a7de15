/*
 * Toolbar panel that puts a bold title label above its content and gives the content the same
 * name. On refresh it also forwards the content view's event to the owning statistics panel.
 */
package com.zendeno.frontend.hierarchy;

import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.view.panels.StatisticsPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

public class LabeledToolbarPanel<T extends ViewModel> extends ToolbarPanel<T> {
    private JLabel label;

    public LabeledToolbarPanel(StatisticsPanel<T> owner, ContentPanelBase<T> content, String title) {
        super(owner, content);
        this.setTitle(title);
    }

    public void setTitle(String title) {
        // The label already exists here, because createBuilders ran in the superclass constructor.
        this.label.setText(title);
        this.getContent().setName(title);
    }

    @Override
    public void refresh() {
        super.refresh();
        ContentPanelBase contentPanel = this.getContent();

        // Only ContentView content carries an event; the owner cast holds because the constructor
        // takes a StatisticsPanel.
        if (contentPanel instanceof ContentView) {
            ((StatisticsPanel) this.getOwner()).handleEvent(((ContentView) contentPanel).getEvent());
        }

    }

    @Override
    protected void customizeConstraints(GridBagConstraints c) {
        c.gridx = 0;
        // RELATIVE gridy and horizontal fill give the label its own full-width row; layoutContent
        // then adds the content below it with the same constraints object.
        c.gridy = -1;
        c.fill = 2;
        c.weightx = 1.0D;
        c.insets = new Insets(5, 5, 5, 5);
        this.add(this.label, c);
    }

    // Called from the superclass constructor, so the label is created here.
    @Override
    protected void createBuilders() {
        super.createBuilders();
        this.label = new JLabel(" ");
        // Style 1 is Font.BOLD.
        this.label.setFont(this.label.getFont().deriveFont(1));
    }
}
