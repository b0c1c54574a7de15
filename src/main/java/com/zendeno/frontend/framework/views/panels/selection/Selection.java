package com.zendeno.frontend.framework.views.panels.selection;

import javax.swing.AbstractAction;

/**
 * An action on the rows selected in a data panel, offered in the panel's menu.
 */
public abstract class Selection extends AbstractAction {
}
