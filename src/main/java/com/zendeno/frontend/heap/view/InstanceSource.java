package com.zendeno.frontend.heap.view;

import com.common.ui.swing.model.DataModel;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.heapwalker.HeapDocument;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * What the data view lists for the object shown: name and value rows.
 */
public abstract class InstanceSource {
    private final DataView view;
    private final HeapDocument document;
    private final ItemModel items = new ItemModel();

    protected InstanceSource(final DataView view, HeapDocument document) {
        this.view = view;
        this.document = document;
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting())
                    selectField();
            }
        });
    }

    /**
     * The name of the view while it shows this source.
     */
    public abstract String getViewKey();

    /**
     * Lists the rows again and shows them.
     */
    public abstract void refresh();

    protected DataView getView() {
        return view;
    }

    protected HeapDocument getDocument() {
        return document;
    }

    public ItemModel getItemModel() {
        return items;
    }

    public DataModel getListModel() {
        return items;
    }

    /**
     * A row is a name and a value, and whether the value is an object, by its index.
     */
    protected void setRows(List<String> names, List<?> values, List<Boolean> references) {
        items.clear();
        for (int i = 0; i < names.size(); i++)
            items.addElement(new Object[] {names.get(i), i < values.size() ? values.get(i) : null, references.get(i)});
        view.refreshData();
        selectField();
    }

    /**
     * The next object set of the view is the object of the selected field, or else the object
     * shown.
     */
    private void selectField() {
        HeapItemData selection = view.getState().getSelection();
        if (!getViewKey().equals(view.getTitle()) || selection == null || selection.getItem() == null)
            return;
        int row = view.getTable().getSelectedRow();
        Object[] entry = row < 0 ? null : (Object[])view.getTableModel().getRow(row);
        String className = selection.getItem().getDataItem() == null ? "" : selection.getItem().getDataItem().getName();
        if (entry != null && Boolean.TRUE.equals(entry[2]) && entry[1] != null)
            view.setFilter((Long)entry[1], new String[] {"Field ", String.valueOf(entry[0]), " of " + className},
                           view.getMainView().getSnapshotAction(), true);
        else
            view.setFilter(selection.getItem().getId(), new String[] {"", className, " " + view.getMainView().getView().formatAddress(selection.getItem(), true)},
                           view.getMainView().getExportAction(), true);
    }

    /**
     * The choices of the view's combo box for an object: its own data, then the static data of
     * its class and of the classes it extends.
     */
    public Object[] getItems(HeapItemData selection) {
        List<Object> result = new ArrayList<Object>();
        result.add("Instance data");
        if (selection != null && selection.getItem() != null) {
            result.add(InstanceCellRenderer.SEPARATOR);
            for (InstanceDataItem item = selection.getItem().getDataItem(); item != null; item = item.getSuperClass())
                result.add(item);
        }
        return result.toArray();
    }

    /**
     * The rows of a source.
     */
    public static class ItemModel extends DefaultListModel implements DataModel {
    }
}
