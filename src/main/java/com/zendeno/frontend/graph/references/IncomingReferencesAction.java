/*
 * Sets up a ShowReferencesAction for incoming references with a label, tooltip and 16 and 24 pixel
 * icons. Apart from the text and icons, it differs from the outgoing variant only in the
 * constructor flags.
 */
package com.zendeno.frontend.graph.references;

import com.zendeno.frontend.components.graph.actions.ShowReferencesAction;
import com.zendeno.frontend.IconLoader;

import javax.swing.Icon;

/**
 * Go to incoming reference
 */
public class IncomingReferencesAction extends ShowReferencesAction {

    private static final Icon largeIcon = IconLoader.getIcon("element_previous_24.png");
    private static final Icon smallIcon = IconLoader.getIcon("element_previous_16.png");

    public IncomingReferencesAction() {
        // The flag pair (true, false) is the reverse of the (false, true) passed by
        // OutgoingReferencesAction.
        super(true, false);
        putValue(NAME, "Show Incoming References");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Show all objects referencing the the currently selected object.");
    }
}
