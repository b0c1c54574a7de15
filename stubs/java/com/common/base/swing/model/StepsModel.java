// Stand-in for the common base library's StepsModel: the menu items of a steps view, from its data and its options.
package com.common.base.swing.model;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class StepsModel {
    private final Object data;
    private ModelOptions options;

    /**
     * data may be an action, a menu item, or an array or collection of them.
     */
    public StepsModel(Object data, ModelOptions options) {
        this.data = data;
        this.options = options;
    }

    public void setOptions(ModelOptions options) {
        this.options = options;
    }

    public JMenuItem[] getMenuItems() {
        ModelOptions all = new ModelOptions();
        all.add(data, 0);
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (ModelOptions part : new ModelOptions[] {all, options}) {
            for (Component c : part == null ? new ArrayList<Component>() : part.getItems(false)) {
                if (c instanceof JMenuItem)
                    items.add((JMenuItem)c);
            }
        }
        return items.toArray(new JMenuItem[items.size()]);
    }
}
