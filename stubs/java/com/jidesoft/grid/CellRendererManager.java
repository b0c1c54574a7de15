// Stand-in for JIDE Grids' CellRendererManager (not in jide-oss): the table cell renderers registered per value class.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final Map<Class<?>, TableCellRenderer> renderers = new HashMap<Class<?>, TableCellRenderer>();

    public static synchronized void initDefaultRenderer() {
        if (!renderers.containsKey(Object.class))
            renderers.put(Object.class, new DefaultTableCellRenderer());
    }

    public static synchronized void registerRenderer(Class<?> type, TableCellRenderer renderer) {
        renderers.put(type, renderer);
    }

    /**
     * The renderer of the class or its nearest registered superclass.
     */
    public static synchronized TableCellRenderer getRenderer(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (renderers.containsKey(c))
                return renderers.get(c);
        }
        return null;
    }
}
