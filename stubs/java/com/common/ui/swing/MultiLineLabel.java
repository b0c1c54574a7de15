// Stand-in for the common UI library's MultiLineLabel: read-only wrapping text that looks like a label.
package com.common.ui.swing;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea {
    public MultiLineLabel() {
        this("");
    }

    public MultiLineLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }

    public JComponent asComponent() {
        return this;
    }
}
