/*
 * Builds the rows for the object selected in the view: one row per declared field, then one per
 * extra value, which covers array elements. Names, values and reference flags are collected in
 * three parallel lists and handed to setRows. With no selection, all three lists stay empty.
 */
package com.zendeno.frontend.heap.view;

import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.data.FieldInfo;
import com.zendeno.core.data.Session;
import com.zendeno.core.model.RecordType;
import com.zendeno.frontend.heapwalker.HeapDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of the object shown with their values, or the elements of an array.
 */
public class ClassFieldsSource extends InstanceSource {

    public ClassFieldsSource(DataView view, HeapDocument document) {
        super(view, document);
    }

    public String getViewKey() {
        return "Instance data";
    }

    public void refresh() {
        HeapItemData selection = getView().getState().getSelection();
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<Boolean> references = new ArrayList<Boolean>();
        if (selection != null) {
            Session data = selection.getData();
            values.addAll(data.getValues());
            for (FieldInfo field : data.getFieldList().getFields()) {
                names.add(field.getName());
                // The flag at the field's own index (names.size() - 1, after the add) supplies its
                // entry.
                references.add(selection.getItem().getDataItem().getFlagList().get(names.size() - 1).isStatic());
            }
            // Values beyond the field count are named by their index: 2 fields and 4 values add
            // [2] and [3].
            for (int i = names.size(); i < values.size(); i++) {
                names.add("[" + i + "]");
                references.add(selection.getItem().getType() == RecordType.OBJECT_ARRAY);
            }
        }
        setRows(names, values, references);
    }
}
