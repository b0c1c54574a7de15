// Stand-in for the common base library's IdLookup: finds an item by its id.
package com.common.base.data.lookup;

import com.shared.framework.data.items.Identifiable;

import java.util.List;

public class IdLookup {
    public static <T extends Identifiable> T findById(String id, List<T> items) {
        for (T item : items) {
            if (item.getId() != null && item.getId().equals(id))
                return item;
        }
        return null;
    }
}
