// Stand-in for the GUI kit's Option: the shared toolkit's dialog option whose result is its value.
package com.guikit.base.options;

import com.shared.toolkit.swing.options.DialogOption;

public class Option extends DialogOption {
    public Option(Object value) {
        super(String.valueOf(value));
        setResult(value);
    }

    public Option setDefault(boolean isDefault) {
        setSelected(isDefault);
        return this;
    }

    public Option setDescription(String description) {
        super.setDescription(description);
        return this;
    }
}
