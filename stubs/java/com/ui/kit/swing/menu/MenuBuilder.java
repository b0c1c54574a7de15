// Stand-in for the UI kit's MenuBuilder: model options with one default section.
package com.ui.kit.swing.menu;

import com.common.base.swing.model.ModelOptions;

public class MenuBuilder extends ModelOptions {
    public static final int DEFAULT_SECTION = 0;
}
