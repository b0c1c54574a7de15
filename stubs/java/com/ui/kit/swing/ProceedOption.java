// Stand-in for the UI kit's ProceedOption: the answers of a proceed/cancel question.
package com.ui.kit.swing;

public enum ProceedOption {
    PROCEED("Proceed"), CANCEL("Cancel");

    private final String text;

    ProceedOption(String text) {
        this.text = text;
    }

    public boolean isAffirmative() {
        return this == PROCEED;
    }

    public String toString() {
        return text;
    }
}
