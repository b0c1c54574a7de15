// Stand-in for the common GUI library's BaseAction: the common UI library's action.
package com.common.gui.action;

import com.common.ui.swing.BasicAction;

public abstract class BaseAction extends BasicAction {
}
