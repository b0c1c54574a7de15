/*
 * Restricts the path list's file chooser to directories, so each added native library path entry
 * is a folder.
 */
package com.zendeno.frontend.settings;

import com.common.ui.swing.ParentWindow;

import javax.swing.JFileChooser;

/**
 * Native library path: directories.
 */
public class LibraryPathSelector extends PathSelector {
    public LibraryPathSelector(ParentWindow owner) {
        super(owner);
    }

    protected int getSelectionMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }
}
