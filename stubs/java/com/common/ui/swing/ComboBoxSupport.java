// Stand-in for the common UI library's ComboBoxSupport: tells when a combo box's selected index changes.
package com.common.ui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ComboBoxSupport {
    public interface IndexListener {
        void indexChanged(int index);
    }

    public static void addIndexListener(final JComboBox combo, final IndexListener listener) {
        combo.addActionListener(new ActionListener() {
            private int index = combo.getSelectedIndex();

            public void actionPerformed(ActionEvent e) {
                if (combo.getSelectedIndex() != index) {
                    index = combo.getSelectedIndex();
                    listener.indexChanged(index);
                }
            }
        });
    }
}
