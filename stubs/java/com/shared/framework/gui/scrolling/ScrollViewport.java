// Stand-in for the shared framework's ScrollViewport: the visible part of a scroll view.
package com.shared.framework.gui.scrolling;

import javax.swing.JViewport;

public class ScrollViewport extends JViewport {
}
