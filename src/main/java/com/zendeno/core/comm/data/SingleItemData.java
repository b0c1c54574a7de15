/*
 * Wraps one object read from a heap snapshot and turns it on demand into a data Session for
 * display. getData tells instances, whose values are paired with their class's field names, apart
 * from arrays and from a missing object.
 */
package com.zendeno.core.comm.data;

import com.zendeno.core.data.FieldInfo;
import com.zendeno.core.data.ValueKind;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.items.ArrayItem;
import com.zendeno.core.heapdump.items.InstanceItem;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.util.collections.maps.LongMap;

/**
 * One object with its values, and the classes to describe them; null when it could not be read.
 */
public class SingleItemData extends ResultData {
    private final Session item;

    public SingleItemData(Session item, LongMap<InstanceDataItem> classes) {
        this.item = item;
    }

    public Session getItem() {
        return item;
    }

    /**
     * The object's content: an instance's field names and values, or an array's elements.
     */
    public com.zendeno.core.data.Session getData() {
        // Only InstanceItem takes this branch; ArrayItem and null fall through to the array form.
        if (item instanceof InstanceItem) {
            com.zendeno.core.data.Session data = new com.zendeno.core.data.Session(true, ValueKind.INSTANCE_OF_CLASS);
            for (int i = 0; i < ((InstanceItem)item).getValues().size(); i++) {
                // Value i is paired with entry i of the class's flag list, so both must list the
                // fields in the same order.
                data.getFieldList().getFields().add(new FieldInfo(item.getDataItem().getFlagList().get(i).getName()));
                data.getValues().add(((InstanceItem)item).getValues().get(i));
            }
            return data;
        }
        // A null item gives an empty array Session built with false as its first argument.
        com.zendeno.core.data.Session data = new com.zendeno.core.data.Session(item != null, ValueKind.ARRAY);
        Object values = item instanceof ArrayItem ? ((ArrayItem)item).getValues() : null;
        // Elements are read through reflection so arrays of any element type work; primitives come
        // back boxed, e.g. an int[] {1, 2} adds Integer 1 and Integer 2.
        for (int i = 0; values != null && i < java.lang.reflect.Array.getLength(values); i++) {
            data.getValues().add(java.lang.reflect.Array.get(values, i));
        }
        return data;
    }
}
