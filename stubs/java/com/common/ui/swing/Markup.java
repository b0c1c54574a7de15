// Stand-in for the common UI library's Markup: the widgets library's markup escaping.
package com.common.ui.swing;

import com.widgets.ui.swing.StyledText;

public class Markup extends StyledText {
}
