// Stand-in for the common UI library's EnumRadioButtonGroup: one radio button per value.
package com.common.ui.swing;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EnumRadioButtonGroup<E> extends EnumToggleButtonGroup<E> {
    public EnumRadioButtonGroup(E[] values) {
        super(values);
    }

    protected AbstractButton createButton(E value) {
        return new JRadioButton(value.toString());
    }

    public JRadioButton getButton(E value) {
        return (JRadioButton)buttonMap.get(value);
    }

    public void setEnabled(boolean enabled) {
        for (AbstractButton button : buttonMap.values())
            button.setEnabled(enabled);
    }

    public void deselectAll() {
        clearSelection();
    }

    public void addButtonsTo(JPanel panel) {
        for (AbstractButton button : buttonMap.values())
            panel.add(button);
    }
}
