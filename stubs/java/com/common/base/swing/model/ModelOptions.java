// Stand-in for the common base library's ModelOptions: the extra menu entries of a model, built like the widgets library's menus.
package com.common.base.swing.model;

public class ModelOptions extends com.widgets.ui.swing.menu.MenuBuilder {
}
