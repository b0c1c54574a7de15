package com.zendeno.frontend.sessions;

import com.zendeno.frontend.profile.CallFilter;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The settings of one session type, shown as a card of the session settings page.
 */
public abstract class TypeConfigPanel extends JPanel {
    private final SessionSettingsPage page;

    protected TypeConfigPanel(SessionSettingsPage page) {
        super(new MigLayout("insets 5 0 5 0, wrap 2", "[][grow, fill]"));
        this.page = page;
    }

    protected SessionSettingsPage getPage() {
        return page;
    }

    public abstract void load(CallFilter callFilter);

    /**
     * Settings that several types share, like the browser URL, are saved only by the panel that
     * is showing.
     */
    public abstract boolean save(CallFilter callFilter, boolean showing);

    public abstract boolean validateInput();

    public abstract void reset();

    /**
     * Panels that show lists from the general settings read them again.
     */
    public void refreshModels() {
    }

    public void showError(String message, JComponent component) {
        page.showError(message, component);
    }

    /**
     * Checks a number field; shows the message when it holds no number from min to max.
     */
    protected boolean checkNumber(JComponent field, String text, int min, int max, String message) {
        try {
            int value = Integer.parseInt(text.trim());
            if (value >= min && value <= max)
                return true;
        } catch (NumberFormatException e) {
            // shown below
        }
        showError(message, field);
        return false;
    }
}
