// Stand-in for the common UI library's DialogButton: the answers of a yes/no question.
package com.common.ui.swing;

public enum DialogButton {
    YES, NO;

    public boolean isYes() {
        return this == YES;
    }
}
