// Stand-in for the common UI library's ParentWindow: what owns a dialog.
package com.common.ui.swing;

import java.awt.Window;

public interface ParentWindow {
    Window getWindow();
}
