// Stand-in for the GUI kit's OptionList: the shared toolkit's option dialog.
package com.guikit.base.options;

import com.shared.toolkit.swing.options.DialogOption;
import com.shared.toolkit.swing.options.OptionDialog;

import java.util.ArrayList;
import java.util.List;

public class OptionList extends OptionDialog {
    public OptionList(List<Option> options) {
        super(new ArrayList<DialogOption>(options));
    }

    public OptionList setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public OptionList setQuestion(String question) {
        setMessage(question);
        return this;
    }
}
