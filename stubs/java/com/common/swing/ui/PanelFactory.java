// Stand-in for the common Swing library's PanelFactory: the common UI library's titled panel.
package com.common.swing.ui;

import com.common.ui.swing.ComponentUtil;

public class PanelFactory extends ComponentUtil {
}
