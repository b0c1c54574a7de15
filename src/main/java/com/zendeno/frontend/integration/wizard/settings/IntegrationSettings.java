package com.zendeno.frontend.integration.wizard.settings;

import com.common.ui.swing.MultiLineLabel;
import com.zendeno.frontend.integration.IntegrationContext;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A page of the integration wizard: a title, a note and the fields of one setting.
 */
public abstract class IntegrationSettings extends JPanel {
    protected final IntegrationContext context;
    private final String title;

    protected IntegrationSettings(IntegrationContext context, String title, String note) {
        super(new MigLayout("insets 0, wrap 2", "[][grow, fill]"));
        this.context = context;
        this.title = title;
        add(new MultiLineLabel(note), "span 2, growx, gapbottom para");
    }

    public String getTitle() {
        return title;
    }

    /**
     * What is missing on the page, or null when it is complete.
     */
    public abstract String getError();

    public boolean isComplete() {
        return getError() == null;
    }
}
