package com.zendeno.frontend.common.view;

import javax.swing.JComponent;

/**
 * The row header beside the rows of a tree view.
 */
public abstract class ArrayUtils extends JComponent {
}
