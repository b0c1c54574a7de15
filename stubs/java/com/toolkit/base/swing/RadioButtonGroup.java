// Stand-in for the toolkit's RadioButtonGroup: the common UI library's radio group, added to a panel with constraints.
package com.toolkit.base.swing;

import com.common.ui.swing.EnumRadioButtonGroup;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class RadioButtonGroup<E> extends EnumRadioButtonGroup<E> {
    public RadioButtonGroup(E[] values) {
        super(values);
    }

    public void addToPanel(JPanel panel, String constraints) {
        for (AbstractButton button : buttonMap.values())
            panel.add(button, constraints);
    }
}
