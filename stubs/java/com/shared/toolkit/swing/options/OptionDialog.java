// Stand-in for the shared toolkit's OptionDialog: a question answered by choosing one of several described options.
package com.shared.toolkit.swing.options;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class OptionDialog {
    private final List<DialogOption> options;
    private String title;
    private String message;

    public OptionDialog(List<DialogOption> options) {
        this.options = options;
    }

    public OptionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public OptionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The result of the option selected at first: the answer where no dialog can show.
     */
    public Object getSelectedResult() {
        for (DialogOption option : options) {
            if (option.selected)
                return option.result;
        }
        return null;
    }

    /**
     * Returns the result of the chosen option, or null when the dialog was closed.
     */
    public Object show(Component parent) {
        Box box = Box.createVerticalBox();
        box.add(new JLabel("<html>" + message));
        ButtonGroup group = new ButtonGroup();
        List<JRadioButton> buttons = new ArrayList<JRadioButton>();
        for (DialogOption option : options) {
            JRadioButton button = new JRadioButton("<html><b>" + option.label + "</b>"
                                                   + (option.description == null ? "" : "<br>" + option.description), option.selected);
            group.add(button);
            buttons.add(button);
            box.add(button);
        }
        int answer = JOptionPane.showConfirmDialog(parent, box, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (answer != JOptionPane.OK_OPTION)
            return null;
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected())
                return options.get(i).result;
        }
        return null;
    }
}
