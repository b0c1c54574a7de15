// Stand-in for the UI framework's BaseAction: the common UI library's action.
package com.framework.ui.swing;

import com.common.ui.swing.BasicAction;

public abstract class BaseAction extends BasicAction {
}
