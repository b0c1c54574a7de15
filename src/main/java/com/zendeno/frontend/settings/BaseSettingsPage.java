package com.zendeno.frontend.settings;

import com.common.ui.swing.ParentWindow;
import com.zendeno.frontend.sessions.SessionEditor;

import javax.swing.JPanel;

/**
 * A page of the session editor. The editor loads every page when it opens and applies every page
 * on OK.
 */
public abstract class BaseSettingsPage extends JPanel {
    private final SessionEditor editor;

    public BaseSettingsPage(SessionEditor editor) {
        this.editor = editor;
    }

    public ParentWindow getDialogOwner() {
        return editor;
    }

    /**
     * Writes the input into the edited session; false if the input is not valid.
     */
    protected abstract boolean save();

    protected abstract void load();

    protected boolean apply() {
        return save();
    }

    /**
     * Error messages are dialogs, so a page keeps no error marks to clear.
     */
    public void clearErrors() {
    }

    public final void loadPage() {
        load();
    }

    public final boolean applyPage() {
        return apply();
    }
}
