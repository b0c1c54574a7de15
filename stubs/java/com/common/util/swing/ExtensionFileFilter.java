// Stand-in for the common util library's ExtensionFileFilter: folders and files with the given extensions.
package com.common.util.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
    private final String[] extensions;
    private final String description;

    public ExtensionFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    public ExtensionFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File file) {
        if (file.isDirectory())
            return true;
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith("." + extension.toLowerCase()))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
