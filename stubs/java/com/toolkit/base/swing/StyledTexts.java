// Stand-in for the toolkit's StyledTexts.
package com.toolkit.base.swing;

import com.jidesoft.swing.StyledLabel;

public class StyledTexts {
    /**
     * The label's text without its styles.
     */
    public static String toText(StyledLabel label) {
        return label.getText() == null ? "" : label.getText();
    }
}
