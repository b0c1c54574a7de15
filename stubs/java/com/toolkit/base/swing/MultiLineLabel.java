// Stand-in for the toolkit's MultiLineLabel: the same label as the common UI library's.
package com.toolkit.base.swing;

public class MultiLineLabel extends com.common.ui.swing.MultiLineLabel {
    public MultiLineLabel(String text) {
        super(text);
    }
}
