// Stand-in for the common UI library's SharedComboBoxModel: the items of a shared model with a selection of its own.
package com.common.ui.swing;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SharedComboBoxModel extends AbstractListModel implements ComboBoxModel {
    private final DefaultComboBoxModel shared;
    private Object selectedItem;

    public SharedComboBoxModel(DefaultComboBoxModel shared) {
        this.shared = shared;
        shared.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                fireIntervalAdded(SharedComboBoxModel.this, e.getIndex0(), e.getIndex1());
            }

            public void intervalRemoved(ListDataEvent e) {
                fireIntervalRemoved(SharedComboBoxModel.this, e.getIndex0(), e.getIndex1());
            }

            public void contentsChanged(ListDataEvent e) {
                fireContentsChanged(SharedComboBoxModel.this, e.getIndex0(), e.getIndex1());
            }
        });
    }

    public int getSize() {
        return shared.getSize();
    }

    public Object getElementAt(int index) {
        return shared.getElementAt(index);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        selectedItem = item;
        fireContentsChanged(this, -1, -1);
    }

    public void insertElementAt(Object item, int index) {
        shared.insertElementAt(item, index);
    }
}
