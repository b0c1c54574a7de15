/*
 * Utility with two shared icons and one static method. The method stamps a name, tooltip and icons
 * onto a BasicAction supplied by the caller; it creates no action and adds no behaviour.
 */
package com.zendeno.frontend.graph.retained;

import com.common.ui.swing.BasicAction;
import com.zendeno.frontend.IconLoader;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Configures the name, description and icons of an action that shows paths to GC roots.
 */
public class PathToRootActions  {

    private static final Icon largeIcon = IconLoader.getIcon("path_to_root_24.png");
    private static final Icon smallIcon = IconLoader.getIcon("path_to_root_16.png");

    /**
     * Overwrites any values already stored under these four keys, so calling it again on the same
     * action is harmless.
     */
    public static void configure(BasicAction pathToRootAction) {
        pathToRootAction.putValue(Action.NAME, "Show Paths To GC Root");
        pathToRootAction.putValue(Action.SHORT_DESCRIPTION, "Show a path to garbage collector roots for the selected object.");
        pathToRootAction.putValue(Action.SMALL_ICON, smallIcon);
        pathToRootAction.putValue("largeIcon", largeIcon);
    }
}
