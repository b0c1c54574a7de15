/*
 * Wraps a JTable on the owning panel's model in a scroll pane, passes settled selection changes to
 * the panel and gives the table a popup built from configure's actions. The constructor only
 * stores the panel and the lazy flag. initialize wires the table and needs the panel's model to
 * exist already. Reloading fires a full data change on the model, which a lazy viewer puts off
 * until it is displayable.
 */
package com.zendeno.frontend.framework.views.tree;

import com.common.ui.swing.menus.ActionList;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows a data panel's model in a table with a context menu. A lazy viewer fills its table only
 * once it is shown.
 */
public class ViewerBase extends JScrollPane {
    private final DataPanel<?, ?> panel;
    private final boolean lazy;
    private final JTable table = new JTable();

    public ViewerBase(DataPanel<?, ?> panel) {
        this(panel, false);
    }

    public ViewerBase(DataPanel<?, ?> panel, boolean lazy) {
        this.panel = panel;
        this.lazy = lazy;
    }

    /**
     * Subclasses call this once the viewer is constructed.
     */
    protected void initialize() {
        table.setModel(panel.getModel());
        setViewportView(table);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips events fired while the selection is still being dragged, so the panel
                // reacts once per change.
                if (!e.getValueIsAdjusting())
                    panel.onSelectionChanged();
            }
        });
        ActionList menu = new ActionList();
        configure(menu);
        JPopupMenu popup = new JPopupMenu();
        menu.fill(popup);
        table.setComponentPopupMenu(popup);
    }

    /**
     * Subclasses can add entries here; the base adds one Reload item in its own group.
     */
    protected void configure(ActionList model) {
        model.add(new AbstractAction("Reload") {
            public void actionPerformed(ActionEvent e) {
                reloadData();
            }
        }, ActionList.GROUP);
    }

    public DataPanel<?, ?> getPanel() {
        return panel;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Replaces the model's list and then reloads; a lazy viewer that is not yet displayed shows
     * the new items only after addNotify.
     */
    public void setItems(List<?> items) {
        panel.getModel().setItems(items);
        reloadData();
    }

    public void reloadData() {
        // A lazy viewer outside a displayable hierarchy skips the event here, and addNotify
        // reloads it once it is added.
        if (!lazy || isDisplayable())
            panel.getModel().fireTableDataChanged();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (lazy)
            reloadData();
    }
}
