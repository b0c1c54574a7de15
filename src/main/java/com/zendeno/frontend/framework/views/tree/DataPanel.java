/*
 * Lays out a table backed by a model, with a one-line property summary below it. The constructor
 * only sets the layout and keeps the context. init then calls setup, builds the model and then the
 * viewer, which may read the model through getModel, and fills the summary line. getFrontend
 * returns the constructor's context cast unchecked to F. Subclasses add summary entries by
 * overriding addProperties and calling updateDetails again.
 */
package com.zendeno.frontend.framework.views.tree;

import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.profile.summary.Summary;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * A view of items in a table, with a line of summary properties below it. Subclasses call init
 * once their own fields are set.
 */
public abstract class DataPanel<F, M extends Node> extends ContentPanelBase<F> {
    private final ViewModel context;
    /**
     * Starts as one space rather than empty, so the line already takes its text height before init
     * fills it.
     */
    private final JLabel details = new JLabel(" ");
    private M model;
    private ViewerBase viewer;

    protected DataPanel(ViewModel context) {
        setLayout(new BorderLayout());
        this.context = context;
    }

    /**
     * The order matters: the viewer is created after the model, and updateDetails reads the
     * viewer's table, so both must exist first.
     */
    protected void init() {
        setup();
        model = createPanel();
        viewer = createViewer();
        add(viewer, BorderLayout.CENTER);
        add(details, BorderLayout.SOUTH);
        updateDetails();
    }

    @SuppressWarnings("unchecked")
    public F getFrontend() {
        return (F) context;
    }

    protected abstract String getDisplayName();

    protected abstract void setup();

    protected abstract M createPanel();

    protected abstract ViewerBase createViewer();

    public abstract Summary getSummary();

    public M getModel() {
        return model;
    }

    public ViewerBase getViewer() {
        return viewer;
    }

    public JTable getTable() {
        return viewer.getTable();
    }

    public void onSelectionChanged() {
        // The viewer calls this once per settled selection change; with no selection the row is -1
        // and nothing scrolls.
        int row = getTable().getSelectedRow();
        if (row >= 0)
            getTable().scrollRectToVisible(getTable().getCellRect(row, 0, true));
    }

    protected void updateDetails() {
        List<SummaryRow> rows = new ArrayList<SummaryRow>();
        addProperties(rows);
        // Each row prints as name: value followed by four spaces, e.g. " View: Heap    Rows: 3,
        // selected 1    ".
        StringBuilder text = new StringBuilder(" ");
        for (SummaryRow row : rows)
            text.append(row).append("    ");
        details.setText(text.toString());
    }

    /**
     * Entries appear in the order they are added; getTable needs the viewer, so this works only
     * after init.
     */
    protected void addProperties(List<SummaryRow> result) {
        result.add(new SummaryRow("View", getDisplayName()));
        result.add(new SummaryRow("Rows", getTable().getRowCount() + ", selected " + getTable().getSelectedRowCount()));
    }
}
