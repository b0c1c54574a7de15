// Stand-in for the toolkit's NamedAction: the common UI library's action.
package com.toolkit.base.swing;

import com.common.ui.swing.BasicAction;

public abstract class NamedAction extends BasicAction {
}
