/*
 * Restricts the path list's file chooser to directories, so each added source path entry is a
 * folder, never a single file.
 */
package com.zendeno.frontend.settings;

import com.common.ui.swing.ParentWindow;

import javax.swing.JFileChooser;

/**
 * Source path: root directories of the sources.
 */
public class SourcePathSelector extends PathSelector {
    public SourcePathSelector(ParentWindow owner) {
        super(owner);
    }

    protected int getSelectionMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }
}
