package com.zendeno.frontend.heap.view;

import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.model.FieldFlag;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.frontend.heapwalker.HeapDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The static fields of a class with their values, read from its class object.
 */
public class FlaggedInstanceSource extends InstanceSource {
    private FieldEntity classObject;

    public FlaggedInstanceSource(DataView view, HeapDocument document) {
        super(view, document);
    }

    public String getViewKey() {
        return "Class data";
    }

    /**
     * The class object of the class chosen in the view, or the object shown when that is a
     * class object; one that is not read yet is asked for.
     */
    public void refresh() {
        InstanceDataItem classItem = getView().getSelectedInstanceData();
        HeapItemData selection = getView().getState().getSelection();
        if (classItem == null && selection != null && selection.getItem() instanceof FieldEntity)
            show((FieldEntity)selection.getItem());
        else if (classItem != null && classObject != null && classObject.getDataItem() == classItem)
            show(classObject);
        else if (classItem != null)
            getDocument().getHeapWalkerView().requestQuery(classItem);
        else
            show(null);
    }

    public void apply(FlagEvent event) {
        classObject = event.getClassObject();
        show(classObject);
    }

    private void show(FieldEntity entity) {
        List<String> names = new ArrayList<String>();
        List<Boolean> references = new ArrayList<Boolean>();
        if (entity != null && entity.getDataItem() != null) {
            for (FieldFlag flag : entity.getDataItem().getFlags()) {
                names.add(flag.getName());
                references.add(flag.isStatic());
            }
        }
        setRows(names, entity == null ? new ArrayList<Object>() : entity.getFieldValues(), references);
    }
}
