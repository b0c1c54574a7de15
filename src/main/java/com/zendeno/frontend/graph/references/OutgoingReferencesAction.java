/*
 * Sets up a ShowReferencesAction for outgoing references with a label, tooltip and 16 and 24 pixel
 * icons. All behaviour is inherited.
 */
package com.zendeno.frontend.graph.references;

import com.zendeno.frontend.components.graph.actions.ShowReferencesAction;
import com.zendeno.frontend.IconLoader;

import javax.swing.Icon;

/**
 * Go to outgoing reference
 */
public class OutgoingReferencesAction extends ShowReferencesAction {

    private static final Icon largeIcon = IconLoader.getIcon("element_next_24.png");
    private static final Icon smallIcon = IconLoader.getIcon("element_next_16.png");

    public OutgoingReferencesAction() {
        // Mirrors IncomingReferencesAction, which passes (true, false).
        super(false, true);
        putValue(NAME, "Show Outgoing References");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Show all objects referenced by the currently selected object.");
    }
}
