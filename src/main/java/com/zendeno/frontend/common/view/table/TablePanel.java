/*
 * Builds a view's table in two calls. setupTable creates the model, wraps it in a JTable, names it
 * and applies the subclass's configuration and listeners; createComponents then puts the optional
 * options panel on top and the scrolled table in the center. createComponents needs setupTable to
 * have run first, since it adds the table and then loads column state into it.
 */
package com.zendeno.frontend.common.view.table;

import com.zendeno.frontend.common.view.ViewContext;
import com.zendeno.frontend.profile.options.OptionsPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of a view with its options above it. setupTable makes the table, createComponents lays
 * it out.
 */
public abstract class TablePanel<F, M extends AbstractTableModel> extends JPanel {
    private final ViewContext<F> context;
    private JTable table;
    private M tableModel;

    public TablePanel(ViewContext<F> context) {
        super(new BorderLayout());
        this.context = context;
    }

    public F getTableOwner() {
        return context.getFrontend();
    }

    protected void setupTable() {
        tableModel = createTableModel();
        table = new JTable(tableModel);
        table.setName(getTableName());
        configureTable();
        addListeners();
    }

    public void createComponents() {
        OptionsPanel optionsPanel = createOptionsPanel();
        // A null options panel leaves the top empty.
        if (optionsPanel != null)
            add(optionsPanel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Loaded last, once the table sits in its scroll pane.
        loadColumnState();
    }

    protected void configureTable() {
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);
    }

    protected void addListeners() {
    }

    public abstract OptionsPanel createOptionsPanel();

    protected abstract String getTableName();

    protected abstract void loadColumnState();

    protected abstract M createTableModel();

    public JTable getTable() {
        return table;
    }

    public M getTableModel() {
        return tableModel;
    }

    public void updateTable() {
        // Tells the table that every row may have changed, so it rereads the whole model.
        tableModel.fireTableDataChanged();
    }
}
