/*
 * Modal dialog that edits one session in tabbed pages, each loaded from the session when it is
 * added. OK asks every page to apply its input in order, then registers and saves the session,
 * notifies an open window for it and, for remote attach sessions, pushes the config file out.
 * Cancel and closing the window both restore the session's stored settings. edit is the entry
 * point: it blocks while the dialog is shown and then reports whether OK succeeded.
 */
package com.zendeno.frontend.sessions;

import com.common.ui.swing.ParentWindow;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.profile.types.TargetMode;
import com.zendeno.frontend.settings.BaseSettingsPage;
import com.zendeno.frontend.settings.trigger.TriggerEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Edits a session in pages. OK applies all pages and saves the sessions; cancel drops the changes.
 */
public class SessionEditor extends JDialog implements ParentWindow {
    private final CallFilter callFilter;
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<BaseSettingsPage> pages = new ArrayList<BaseSettingsPage>();
    private boolean accepted;

    /**
     * Returns whether the session was saved; a new session is then one of the saved sessions.
     */
    public static boolean edit(Window owner, CallFilter callFilter) {
        SessionEditor editor = new SessionEditor(owner, callFilter);
        editor.setVisible(true);
        // setVisible blocks for an application-modal dialog, so accepted holds the outcome by the
        // time this line runs.
        return editor.accepted;
    }

    public SessionEditor(Window owner, CallFilter callFilter) {
        super(owner, "Session Settings", ModalityType.APPLICATION_MODAL);
        this.callFilter = callFilter;
        // the state that cancel goes back to
        callFilter.getSavedConf();
        addPage("Application Settings", new SessionSettingsPage(this));
        addPage("Triggers", new TriggerEditor(this));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                accept();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(new EmptyBorder(10, 10, 10, 10));
        content.add(tabs, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        // Closing through the window frame is routed to cancel, so the stored settings are
        // restored just as with the Cancel button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Adds a page as a tab and loads it from the session.
     */
    public void addPage(String title, BaseSettingsPage page) {
        pages.add(page);
        tabs.addTab(title, page);
        page.loadPage();
    }

    public ParentWindow getDialogOwner() {
        return this;
    }

    public Window getWindow() {
        return this;
    }

    public CallFilter getCallFilter() {
        return callFilter;
    }

    /**
     * Applies every page; the first page with bad input is shown and nothing is saved.
     */
    public boolean accept() {
        for (BaseSettingsPage page : pages) {
            // Pages are applied in tab order and the loop stops at the first failure. Earlier
            // pages have then already applied their input.
            if (!page.applyPage()) {
                tabs.setSelectedComponent(page);
                return false;
            }
        }
        AppContext context = AppContext.getInstance();
        // A new session is added once; contains stops an existing session from appearing twice.
        if (!context.getSessions().contains(callFilter))
            context.getSessions().add(callFilter);
        context.saveSessions();
        Frontend window = FrontendApplication.getInstance().findSessionFor(callFilter);
        if (window != null)
            window.fireHeapFilter(false);
        // Synchronizing runs after saveSessions. A failure there only shows a message, and the
        // dialog still closes as accepted.
        if (callFilter.getAttachType() == AttachType.REMOTE_ATTACH)
            synchronizeConfig();
        accepted = true;
        dispose();
        return true;
    }

    public void cancel() {
        // Reached from the Cancel button and from closing the window, including after an OK that
        // failed on a page.
        callFilter.applyStoredSettings();
        dispose();
    }

    /**
     * Hands the changed config file to the remote JVM as the session's sync options say.
     */
    private void synchronizeConfig() {
        File configFile = AppContext.getInstance().getConfigFile();
        try {
            // MANUAL mode does nothing here; the file is left for the user to copy.
            if (callFilter.getSyncMode() == TargetMode.COPY) {
                // The file keeps its own name in the sync directory and replaces any file of that
                // name already there.
                Files.copy(configFile.toPath(), new File(callFilter.getSyncDirectory(), configFile.getName()).toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
            } else if (callFilter.getSyncMode() == TargetMode.COMMAND) {
                // Every occurrence of $CONFIG becomes the config file's path, for example "scp
                // $CONFIG dest:" runs with the full path in its place.
                String command = callFilter.getSyncCommand().replace("$CONFIG", configFile.getPath());
                // A backslash separator is taken to mean Windows, where cmd /c runs the command;
                // elsewhere sh -c runs it.
                boolean windows = File.separatorChar == '\\';
                // The process is started and not waited for. It shares this process's standard
                // streams, and its exit status is not checked.
                new ProcessBuilder(windows ? "cmd" : "sh", windows ? "/c" : "-c", command).inheritIO().start();
            }
        } catch (IOException e) {
            // A failed copy and a command that cannot be started both end up here; errors inside a
            // command that did start do not.
            IconLoader.showMessage(getOwner(), "The config file could not be synchronized: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
