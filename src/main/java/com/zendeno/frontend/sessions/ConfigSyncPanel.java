/*
 * Lets the user pick one TargetMode (manual, copy or command) for config synchronization. Copy
 * mode uses a directory field with a browse button, and command mode uses a command field with a
 * $CONFIG hint. Every change in the radio group runs updateEnabledState, which enables only the
 * selected mode's inputs. loadSettings and saveSettings move values between the widgets and a
 * CallFilter, and checkInput validates the current mode. saveState and restoreState keep a
 * snapshot used to undo edits. The last browsed directory lives in a static field shared by all
 * instances.
 */
package com.zendeno.frontend.sessions;

import com.common.ui.swing.ComponentFactory;
import com.common.ui.swing.EnumRadioButtonGroup;
import com.common.ui.swing.ExtendedFileChooser;
import com.common.ui.swing.MultiLineLabel;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.types.TargetMode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ConfigSyncPanel extends JPanel implements ActionListener {
    /**
     * Shared by every instance; null until the first browse, which seeds it from the target
     * field's text.
     */
    private static File lastDirectory = null;

    private JTextField targetField;
    private JButton browseButton;
    private JTextField commandField;
    private EnumRadioButtonGroup<TargetMode> modeGroup;
    private MultiLineLabel hintLabel;

    /**
     * Snapshot written by saveState and read back by restoreState.
     */
    private ButtonModel savedMode;
    private String savedTarget;
    private String savedCommand;

    public ConfigSyncPanel() {
        initComponents();
        layoutComponents();
        addListeners();
    }

    public void loadSettings(CallFilter filter) {
        modeGroup.setSelectedValue(filter.getSyncMode());
        targetField.setText(filter.getSyncDirectory());
        commandField.setText(filter.getSyncCommand());

        updateEnabledState();
    }

    public void saveSettings(CallFilter filter) {
        // Only the selected mode's value is written; the other mode's directory or command stays
        // as it was in the filter.
        if (isCopyMode()) {
            // getTargetDirectory trims the text, so a field holding "  out  " is stored as "out".
            filter.setSyncDirectory(getTargetDirectory().getPath());
        } else if (isCommandMode()) {
            filter.setSyncCommand(getCommand());
        }
        // The mode is written in every case, including manual mode, which writes no value.
        filter.setSyncMode(modeGroup.getSelectedValue());
    }

    private void initComponents() {
        targetField = new JTextField();
        browseButton = ComponentFactory.createBrowseButton();
        // Gives the browse button the text field's height so both line up in the target row; the
        // width stays the button's own.
        Dimension size = browseButton.getPreferredSize();
        size.height = targetField.getPreferredSize().height;
        browseButton.setPreferredSize(size);

        commandField = new JTextField();

        modeGroup = new EnumRadioButtonGroup<>(TargetMode.values());
        // Only the two modes followed by an input on the same row get a colon; MANUAL stands
        // alone.
        appendColon(modeGroup.getButton(TargetMode.COPY));
        appendColon(modeGroup.getButton(TargetMode.COMMAND));

        hintLabel = new MultiLineLabel();
        hintLabel.setText("You can use the variable $CONFIG to reference the local config file.");

        // Runs before any listener exists, so the inputs start enabled only for a mode the group
        // already has selected.
        updateEnabledState();
    }

    private void appendColon(JRadioButton radioButton) {
        radioButton.setText(radioButton.getText() + ":");
    }

    private void layoutComponents() {
        // Two columns, the radio buttons and a growing input column; the 0 removes the gap between
        // the command row and the hint row below it.
        setLayout(new MigLayout("insets 0",
                                "[][grow, fill]",
                                "[][][]0[]"));

        add(modeGroup.getButton(TargetMode.MANUAL), "wrap");

        add(modeGroup.getButton(TargetMode.COPY));
        add(createTargetPanel(), "wrap");

        add(modeGroup.getButton(TargetMode.COMMAND));
        add(commandField, "wrap");

        // skip leaves the first column empty so the hint sits under the command field.
        add(hintLabel, "skip");
    }

    private void addListeners() {
        modeGroup.addActionListener(this);
        browseButton.addActionListener(this);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Invalidating the multi-line hint and revalidating lays it out again for the new
                // width.
                hintLabel.invalidate();
                validate();
            }
        });
    }

    public boolean isCopyMode() {
        return modeGroup.isValueSelected(TargetMode.COPY);
    }

    public File getTargetDirectory() {
        return new File(targetField.getText().trim());
    }

    public boolean isCommandMode() {
        return modeGroup.isValueSelected(TargetMode.COMMAND);
    }

    public String getCommand() {
        return commandField.getText().trim();
    }

    public boolean checkInput() {
        if (isCopyMode()) {
            // Copy mode fails on a blank field or a path that does not exist on disk.
            if (targetField.getText().trim().length() == 0 || !getTargetDirectory().exists()) {
                IconLoader.showMessage(getParent(), "Please select a valid target directory.",
                                       JOptionPane.ERROR_MESSAGE);
                targetField.requestFocus();
                return false;
            }
        } else if (isCommandMode()) {
            if (commandField.getText().trim().length() == 0) {
                IconLoader.showMessage(getParent(), "Please enter a command for the config file synchronization.",
                                       JOptionPane.ERROR_MESSAGE);
                commandField.requestFocus();
                return false;
            }
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Any mode button refreshes the enabled inputs; only the browse button opens the chooser.
        if (modeGroup.containsButton(source)) {
            updateEnabledState();
        } else if (source == browseButton) {
            chooseTargetDirectory();
        }
    }

    private JPanel createTargetPanel() {
        JPanel result = new JPanel(new BorderLayout());

        result.add(targetField, BorderLayout.CENTER);
        result.add(browseButton, BorderLayout.EAST);

        return result;
    }

    private void chooseTargetDirectory() {
        // Only the first browse in any panel seeds from the field; later ones start from the
        // shared lastDirectory even if the field now holds another path.
        if (lastDirectory == null) {
            lastDirectory = new File(targetField.getText());
        }
        JFileChooser chooser = new ExtendedFileChooser(lastDirectory);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Locate target directory");

        if (chooser.showOpenDialog((Window)SwingUtilities.getAncestorOfClass(Window.class, this)) == JFileChooser.APPROVE_OPTION) {
            // Remembers the directory the chooser was showing, which becomes the start point of
            // the next browse.
            lastDirectory = chooser.getCurrentDirectory();
            File file = chooser.getSelectedFile();
            targetField.setText(file.toString());
        }
    }

    private void updateEnabledState() {
        targetField.setEnabled(isCopyMode());
        browseButton.setEnabled(isCopyMode());

        commandField.setEnabled(isCommandMode());
        hintLabel.setEnabled(isCommandMode());
    }

    public void saveState() {
        // Keeps the ButtonModel itself, so restoreState reselects that exact button.
        savedMode = modeGroup.getSelection();
        savedTarget = targetField.getText();
        savedCommand = commandField.getText();
    }

    public void restoreState() {
        modeGroup.setSelected(savedMode, true);
        targetField.setText(savedTarget);
        commandField.setText(savedCommand);

        // Restoring the selection through the group fires no action event here, so the enabled
        // state is refreshed by hand.
        updateEnabledState();
    }
}
