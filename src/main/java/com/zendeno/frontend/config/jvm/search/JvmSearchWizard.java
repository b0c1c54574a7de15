/*
 * Runs a three-page wizard in a card layout: the user picks a search mode, a background thread
 * searches, and the merge page shows what was found. The wizard works on a JvmSearchSettings that
 * holds a copy of the JVM list. Only a finish on the merge page marks the wizard finished, and
 * only then does showDialog write the list and default JVM back and save. The closed flag is
 * shared with the search thread, so a result that arrives after the dialog is gone is dropped.
 */
package com.zendeno.frontend.config.jvm.search;

import com.zendeno.frontend.jvmsearch.JvmSearcher;
import com.zendeno.frontend.jvmsearch.wizard.BasePage;
import com.zendeno.frontend.jvmsearch.wizard.JvmMergePage;
import com.zendeno.frontend.jvmsearch.wizard.SearchModePage;
import com.zendeno.frontend.jvmsearch.wizard.SearchPage;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.zendeno.frontend.profile.model.ProfilerSettings;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Searches for JVMs and merges the found ones into the JVM list: search mode, search, check.
 */
public class JvmSearchWizard extends JComponent implements ActionListener {
    private final JvmSearchSettings settings;
    private final SearchModePage modePage;
    private final SearchPage searchPage;
    private final JvmMergePage mergePage;
    private BasePage currentPage;
    private volatile boolean closed;
    private boolean finished;

    /**
     * Opens the wizard over parent; a finished search is merged into the general settings and
     * saved. Returns whether the JVM list changed.
     */
    public static boolean showDialog(Component parent) {
        ProfilerSettings profilerSettings = AppContext.getInstance().getProfilerSettings();
        JvmConfiguration defaultJvm = profilerSettings.findJvmConfiguration(profilerSettings.getDefaultId());
        // The list is copied, so changes to the list itself stay in the wizard until apply. With
        // no default JVM the default name is empty.
        JvmSearchSettings settings = new JvmSearchSettings(new ArrayList<JvmConfiguration>(profilerSettings.getJvmConfigurations()),
                                                           defaultJvm == null ? "" : defaultJvm.getName());
        JvmSearchWizard wizard = new JvmSearchWizard(settings);
        JDialog dialog = new JDialog(parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent), "Search for Java Virtual Machines",
                                     Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setContentPane(wizard);
        dialog.setSize(650, 420);
        dialog.setLocationRelativeTo(parent);
        // The dialog is application-modal, so this call returns only once the dialog is disposed.
        dialog.setVisible(true);
        // Marks the wizard closed even when the dialog was closed by its window button, so a
        // search still running shows no merge page.
        wizard.closed = true;
        if (!wizard.isFinished())
            return false;
        wizard.apply(profilerSettings);
        AppContext.getInstance().save();
        return true;
    }

    public JvmSearchWizard(JvmSearchSettings settings) {
        this.settings = settings;
        setLayout(new CardLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        modePage = new SearchModePage(this);
        searchPage = new SearchPage(this);
        mergePage = new JvmMergePage(this, settings);
        // Pages are registered under their own names, which showPage passes to the CardLayout.
        for (BasePage page : new BasePage[] {modePage, searchPage, mergePage})
            add(page, page.getName());
        showPage(modePage);
    }

    /**
     * Writes the merged list and the default JVM into the general settings.
     */
    public void apply(ProfilerSettings profilerSettings) {
        profilerSettings.setJvmConfigurations(settings.getJvms());
        // The default JVM is found by name: if several match, the last one's id is kept; if none
        // match, the default id stays as it was.
        for (JvmConfiguration jvm : settings.getJvms()) {
            if (jvm.getName().equals(settings.getDefaultJvmName()))
                profilerSettings.setDefaultId(jvm.getId());
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Next acts only on the mode page; pressed elsewhere it does nothing.
        if ("next".equals(command) && currentPage == modePage)
            startSearch(modePage.getSelectedMode());
        else if ("finish".equals(command)) {
            // Finish on an earlier page closes without marking the wizard finished, so showDialog
            // writes nothing.
            if (currentPage == mergePage) {
                mergePage.mergeFoundJvms();
                finished = true;
            }
            close();
        } else if ("cancel".equals(command)) {
            // Asks a running search to stop before closing.
            searchPage.setStopRequested(true);
            close();
        }
    }

    private void startSearch(final SearchMode mode) {
        searchPage.reset();
        showPage(searchPage);
        // The search runs off the event thread; as a daemon thread it does not keep the JVM
        // running.
        Thread thread = new Thread("JVM search") {
            public void run() {
                final JvmSearcher searcher = new JvmSearcher(searchPage, mode, true);
                searcher.search();
                // Results reach the merge page on the event thread, and only if the wizard has not
                // been closed meanwhile.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (!closed) {
                            mergePage.setJvms(searcher.getFoundJvms(), searcher.getLatestJvmHome());
                            showPage(mergePage);
                        }
                    }
                });
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void showPage(BasePage page) {
        // The page being left gets onHide before the next card is shown.
        if (currentPage != null)
            currentPage.onHide();
        currentPage = page;
        ((CardLayout)getLayout()).show(this, page.getName());
    }

    private void close() {
        closed = true;
        JDialog dialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this);
        // When the wizard is not inside a dialog there is nothing to dispose.
        if (dialog != null)
            dialog.dispose();
    }
}
