// Stand-in for the shared toolkit's DialogOption: one choice of an option dialog.
package com.shared.toolkit.swing.options;

public class DialogOption {
    final String label;
    String description;
    Object result;
    boolean selected;

    public DialogOption(String label) {
        this.label = label;
    }

    public DialogOption setDescription(String description) {
        this.description = description;
        return this;
    }

    public DialogOption setResult(Object result) {
        this.result = result;
        return this;
    }

    public DialogOption setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
