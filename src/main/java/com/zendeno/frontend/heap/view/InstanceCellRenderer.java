package com.zendeno.frontend.heap.view;

import com.zendeno.core.model.InstanceDataItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * Renders the combo box of the data view: the object's own data, a separator, and the classes
 * whose static data can be shown.
 */
public class InstanceCellRenderer extends DefaultListCellRenderer {
    public static final Object SEPARATOR = new Object();

    private final JSeparator separator = new JSeparator();

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value == SEPARATOR)
            return separator;
        Object text = value instanceof InstanceDataItem ? "Static data of " + ((InstanceDataItem)value).getName() : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
