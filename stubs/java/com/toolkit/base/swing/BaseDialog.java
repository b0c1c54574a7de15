// Stand-in for the toolkit's BaseDialog: the same dialog frame as the common UI library's.
package com.toolkit.base.swing;

import com.common.ui.swing.ParentWindow;

public abstract class BaseDialog extends com.common.ui.swing.BaseDialog {
    public BaseDialog(ParentWindow owner) {
        super(owner);
    }
}
