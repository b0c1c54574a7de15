/*
 * Dialog that shows a ConfigSyncPanel below an explanatory note, with a fixed preferred width of
 * 500 and the NO_SIZE value for height. createContentPanel adds syncPanel and relies on initPage
 * having created it first. Opening the dialog snapshots the panel's fields, and resetPage restores
 * that snapshot. A reset therefore returns the panel to what it held when the dialog was last
 * shown.
 */
package com.zendeno.frontend.sessions;

import com.common.ui.swing.BaseDialog;
import com.common.ui.swing.MultiLineLabel;
import com.common.ui.swing.ParentWindow;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfigSyncPage extends BaseDialog {
    private final static String HELP_ID = "zendeno.sessions.configSync";

    private static final int NO_SIZE = -1;

    private static final int DEFAULT_WIDTH = 500;

    private ConfigSyncPanel syncPanel;

    public ConfigSyncPage(ParentWindow owner) {
        super(owner);
        initDialog();
    }

    public ConfigSyncPanel getSyncPanel() {
        return syncPanel;
    }

    @Override
    protected String getPageId() {
        return HELP_ID;
    }

    @Override
    protected String getDialogTitle() {
        return "Config Synchronization Options";
    }

    @Override
    protected JComponent createContentPanel() {
        // Single column filling the width; the para gap separates the note from the panel.
        JPanel result = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[]para[]"));

        MultiLineLabel noteLabel = new MultiLineLabel();
        noteLabel.setText("The synchronization action configured below is performed each time the profiling "
                          + "settings are changed.\n\nPlease choose the desired synchronization action:");
        result.add(noteLabel);

        result.add(syncPanel);

        return result;
    }

    @Override
    protected void initPage() {
        super.initPage();

        syncPanel = new ConfigSyncPanel();
    }

    @Override
    protected int getPreferredWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return NO_SIZE;
    }

    @Override
    protected void resetPage() {
        // The panel is put back to its snapshot before the base reset runs.
        syncPanel.restoreState();

        super.resetPage();
    }

    @Override
    public void setVisible(boolean visibility) {
        // The snapshot is taken only on showing; hiding keeps it, so a later reset still returns
        // to the values from the last opening.
        if (visibility) {
            syncPanel.saveState();
        }
        super.setVisible(visibility);
    }
}
