// Stand-in for the toolkit's RadioButtonGroup: the common UI library's radio group with its first value selected, added to a panel with constraints.
package com.toolkit.base.swing;

import com.common.ui.swing.EnumRadioButtonGroup;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class RadioButtonGroup<E> extends EnumRadioButtonGroup<E> {
    public RadioButtonGroup(E[] values) {
        super(values);
        if (values.length > 0)
            setSelectedValue(values[0]);
    }

    public void addToPanel(JPanel panel, String constraints) {
        for (AbstractButton button : buttonMap.values())
            panel.add(button, constraints);
    }
}
