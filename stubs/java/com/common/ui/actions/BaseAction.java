// Stand-in for the common UI library's actions.BaseAction: the common UI library's action.
package com.common.ui.actions;

import com.common.ui.swing.BasicAction;

public abstract class BaseAction extends BasicAction {
}
