/*
 * Edits an ordered list of absolute path strings, shown in a list with four buttons stacked to its
 * right. Every button reports to actionPerformed, which either adds entries through a multi-select
 * file chooser in the mode the subclass returns from getSelectionMode, or removes or moves the
 * selected entry. setPaths replaces the model's contents and getPaths reads them back in display
 * order, so order changes made with Up and Down reach the caller.
 */
package com.zendeno.frontend.settings;

import com.common.ui.swing.ExtendedFileChooser;
import com.common.ui.swing.ParentWindow;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An ordered list of files and directories, edited with add, remove and move buttons.
 */
public abstract class PathSelector extends JPanel implements ActionListener {
    private final ParentWindow owner;
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final JButton addButton = new JButton("Add...");
    private final JButton removeButton = new JButton("Remove");
    private final JButton upButton = new JButton("Up");
    private final JButton downButton = new JButton("Down");
    /**
     * Directory the chooser was in when a choice was last approved; null until then, and passed to
     * the next chooser as its start.
     */
    private File lastDirectory;

    protected PathSelector(ParentWindow owner) {
        super(new BorderLayout(5, 0));
        this.owner = owner;
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 3));
        for (JButton button : new JButton[] {addButton, removeButton, upButton, downButton}) {
            button.addActionListener(this);
            buttons.add(button);
        }
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(east, BorderLayout.EAST);
    }

    /**
     * JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES.
     */
    protected abstract int getSelectionMode();

    public List<String> getPaths() {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < model.size(); i++)
            paths.add((String)model.get(i));
        return paths;
    }

    public void setPaths(List<String> paths) {
        model.clear();
        for (String path : paths)
            model.addElement(path);
    }

    public void actionPerformed(ActionEvent e) {
        // The selection is read first because every branch except Add needs it; with nothing
        // selected (index -1), Remove, Up and Down do nothing, and Up on row 0 or Down on the last
        // row is ignored.
        int index = list.getSelectedIndex();
        if (e.getSource() == addButton)
            choosePaths();
        else if (index < 0)
            return;
        else if (e.getSource() == removeButton)
            model.remove(index);
        else if (e.getSource() == upButton && index > 0)
            moveEntry(index, index - 1);
        else if (e.getSource() == downButton && index < model.size() - 1)
            moveEntry(index, index + 1);
    }

    private void moveEntry(int from, int to) {
        // Removing and then inserting at the target index swaps neighbours, e.g. from 2 to 1 puts
        // the entry above its predecessor; reselecting it lets repeated presses keep moving the
        // same entry.
        model.add(to, model.remove(from));
        list.setSelectedIndex(to);
    }

    private void choosePaths() {
        JFileChooser chooser = new ExtendedFileChooser(lastDirectory);
        chooser.setFileSelectionMode(getSelectionMode());
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(owner == null ? this : owner.getWindow()) == JFileChooser.APPROVE_OPTION) {
            lastDirectory = chooser.getCurrentDirectory();
            for (File file : chooser.getSelectedFiles())
                model.addElement(file.getAbsolutePath());
        }
    }
}
