/*
 * Lets the path list accept both archives and directories by giving FILES_AND_DIRECTORIES to the
 * chooser that PathSelector opens.
 */
package com.zendeno.frontend.settings;

import com.common.ui.swing.ParentWindow;

import javax.swing.JFileChooser;

/**
 * Class path: directories and archives.
 */
public class ClassPathSelector extends PathSelector {
    public ClassPathSelector(ParentWindow owner) {
        super(owner);
    }

    protected int getSelectionMode() {
        return JFileChooser.FILES_AND_DIRECTORIES;
    }
}
