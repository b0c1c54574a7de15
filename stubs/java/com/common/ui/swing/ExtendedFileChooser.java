// Stand-in for the common UI library's ExtendedFileChooser: a file chooser that starts in a given folder.
package com.common.ui.swing;

import java.io.File;

import javax.swing.JFileChooser;

public class ExtendedFileChooser extends JFileChooser {
    public ExtendedFileChooser(File directory) {
        super(directory);
    }
}
