package com.zendeno.frontend.heap.view;

import com.common.ui.swing.model.DataModel;
import com.zendeno.frontend.components.views.summary.SummaryModel;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.profile.HeapFilter;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A heap walker view that lists what its source gives for the object shown, such as the values
 * of its fields.
 */
public abstract class AbstractHeapListView<S extends InstanceSource> extends AbstractHeapView {
    protected static final Icon dropDownIcon = MENU_ICON;

    private ListTableModel tableModel;
    private JTable table;
    private S currentSource;

    protected AbstractHeapListView(MainViewPanel owner) {
        super(owner);
    }

    protected abstract S createSource();

    protected void createComponents() {
        super.createComponents();
        tableModel = new ListTableModel();
        table = new JTable(tableModel);
        currentSource = createSource();
    }

    protected JPanel createPanel() {
        JPanel panel = super.createPanel();
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    public JTable getTable() {
        return table;
    }

    public ListTableModel getTableModel() {
        return tableModel;
    }

    public void setRows(List<?> rows) {
        tableModel.setRows(rows);
    }

    public void refreshData() {
        setRows(tableModel.getRows(null));
    }

    public void refreshFilter() {
        refreshData();
    }

    public void onViewState(HeapFilter filter) {
        refreshFilter();
    }

    public void refreshSource() {
        currentSource.refresh();
    }

    public void refreshCurrentView() {
        refreshSource();
    }

    /**
     * The source lists its rows again for the object shown.
     */
    public void updateView() {
        super.updateView();
        refreshSource();
    }

    public void clearView() {
        setRows(Collections.emptyList());
    }

    public void clearState() {
        table.clearSelection();
    }

    public void onActivated(boolean enabled) {
        super.onActivated(enabled);
        if (!enabled)
            clearView();
    }

    protected void setCurrentSource(S source) {
        currentSource = source;
    }

    protected DataModel getDataModel() {
        return currentSource.getListModel();
    }

    /**
     * The data set of the current object set.
     */
    public int getCurrentFilter() {
        return getSessionId();
    }

    public DataViewRefresher getRefresher() {
        return new DataViewRefresher(this);
    }

    /**
     * The rows of the view: name and value of what its source lists.
     */
    public class ListTableModel extends SummaryModel {
        ListTableModel() {
            super(new String[] {"Name", "Value"});
        }

        /**
         * What the source lists now; a filter keeps the entries whose name contains it.
         */
        public List<Object> getRows(Object filter) {
            List<Object> rows = new ArrayList<Object>();
            DataModel model = getDataModel();
            for (int i = 0; model != null && i < model.getSize(); i++) {
                Object entry = model.getElementAt(i);
                if (filter == null || String.valueOf(getValueAt(entry, 0)).contains(filter.toString()))
                    rows.add(entry);
            }
            return rows;
        }
    }
}
