// Stand-in for the common UI library's EnumToggleButtonGroup: one toggle button per value, one selected.
package com.common.ui.swing;

import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

public class EnumToggleButtonGroup<E> extends ButtonGroup {
    protected final Map<E, AbstractButton> buttonMap = new LinkedHashMap<E, AbstractButton>();

    public EnumToggleButtonGroup(E[] values) {
        for (E value : values) {
            AbstractButton button = createButton(value);
            buttonMap.put(value, button);
            add(button);
        }
    }

    protected AbstractButton createButton(E value) {
        return new JToggleButton(value.toString());
    }

    public JToggleButton getButton(E value) {
        return (JToggleButton)buttonMap.get(value);
    }

    public boolean containsButton(Object source) {
        return buttonMap.containsValue(source);
    }

    public boolean isValueSelected(E value) {
        return buttonMap.get(value).isSelected();
    }

    public E getSelectedValue() {
        for (Map.Entry<E, AbstractButton> entry : buttonMap.entrySet()) {
            if (entry.getValue().isSelected())
                return entry.getKey();
        }
        return null;
    }

    public void setSelectedValue(E value) {
        buttonMap.get(value).setSelected(true);
    }

    public void addActionListener(ActionListener listener) {
        for (AbstractButton button : buttonMap.values())
            button.addActionListener(listener);
    }
}
