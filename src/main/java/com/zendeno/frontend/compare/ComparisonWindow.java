/*
 * Keeps a list of snapshot files for comparison and, unless the environment is headless, shows it
 * in its own frame. The list starts with the files the application has open and grows through
 * openFile or the frame's add button. The JList reads the same model, so additions show at once.
 * Closing the frame goes through the application's closeTab, and the display callbacks show, hide
 * or dispose the frame. Without a display the frame is null and every frame method does nothing.
 */
package com.zendeno.frontend.compare;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.SnapshotFormat;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.tab.Tab;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Collects the snapshots to compare: every snapshot opened in the application, and those added
 * here.
 */
public class ComparisonWindow implements Tab {
    /**
     * Shared by openFile and the JList; it holds each File at most once.
     */
    private final DefaultListModel files = new DefaultListModel();
    private final JFrame frame;

    public ComparisonWindow() {
        // The list is filled before the frame exists, so it is complete when first shown.
        for (File file : FrontendApplication.getInstance().getOpenedFiles())
            openFile(file);
        frame = GraphicsEnvironment.isHeadless() ? null : createFrame();
    }

    private JFrame createFrame() {
        final JFrame frame = new JFrame("Snapshot Comparison - " + FrontendApplication.FULL_VERSION_NAME);
        // The frame is not disposed directly; closing it asks the application to close this tab
        // instead.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                FrontendApplication.getInstance().closeTab(ComparisonWindow.this, false);
            }
        });
        JButton addButton = new JButton("Add Snapshot...");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                SnapshotFormat.installFilters(chooser);
                // The chooser is modal over the frame; a cancelled chooser adds nothing.
                if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
                    openFile(chooser.getSelectedFile());
            }
        });
        JPanel content = new JPanel(new BorderLayout());
        content.add(new JLabel("Snapshots to compare:"), BorderLayout.NORTH);
        content.add(new JScrollPane(new JList(files)), BorderLayout.CENTER);
        content.add(addButton, BorderLayout.SOUTH);
        frame.setContentPane(content);
        frame.setSize(600, 400);
        frame.setLocationRelativeTo(IconLoader.getActiveWindow());
        return frame;
    }

    public void openFile(File file) {
        // File.equals compares paths, so a snapshot that is already listed is not added a second
        // time.
        if (!files.contains(file))
            files.addElement(file);
    }

    public boolean canClose() {
        return true;
    }

    public void onLayoutChanged(boolean closing) {
        if (closing && frame != null)
            frame.setVisible(false);
    }

    public void onActivated(boolean active) {
        // Only activation sets the parent window; deactivation leaves it as it is.
        if (active && frame != null)
            IconLoader.parentWindow = frame;
    }

    public void dispose() {
        if (frame != null)
            frame.dispose();
    }

    public void stop() {
    }

    public void showQuickstart() {
        showBlank();
    }

    public void showDefaultContent() {
        showBlank();
    }

    public void showBlank() {
        if (frame != null)
            frame.setVisible(true);
    }

    /**
     * Null when the environment is headless.
     */
    public Window getWindow() {
        return frame;
    }

    public void openSource(String packageName, String className, String method, String signature, boolean withSource, CallFilter callFilter) {
        IconLoader.showMessage(frame, "Source code is shown in session windows.", JOptionPane.INFORMATION_MESSAGE);
    }
}
