// Stand-in for the common GUI library's StyledText: the widgets library's markup escaping.
package com.common.gui.util;

public class StyledText extends com.widgets.ui.swing.StyledText {
}
