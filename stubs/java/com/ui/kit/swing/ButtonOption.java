// Stand-in for the UI kit's ButtonOption: the answers of a yes/no question.
package com.ui.kit.swing;

public enum ButtonOption {
    YES, NO;

    public boolean isAffirmative() {
        return this == YES;
    }
}
