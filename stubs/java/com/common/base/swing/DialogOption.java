// Stand-in for the common base library's DialogOption: the answers of a confirmation.
package com.common.base.swing;

public enum DialogOption {
    YES("Yes"), NO("No");

    private final String text;

    DialogOption(String text) {
        this.text = text;
    }

    public boolean isConfirmed() {
        return this == YES;
    }

    public String toString() {
        return text;
    }
}
