package com.zendeno.frontend.ide;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.IdeConfigBase;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

/**
 * Installs the profiler's plugin into the IDE found at IdeHome and remembers the installation in
 * the IDE's general settings.
 */
public abstract class AbstractIdeInstaller {
    private static final String PLUGIN_JAR_SUFFIX = "-zendeno.jar";

    protected final int productCode;
    protected Component parent;

    protected AbstractIdeInstaller(int productCode) {
        this.productCode = productCode;
    }

    protected abstract String getProductName();

    protected abstract int getPluginVariant();

    protected abstract String getIdeFamily();

    /**
     * The general settings of the IDE integration.
     */
    protected abstract IdeConfigBase getProfileSession();

    public void applyInstallation(Component parent) {
        this.parent = parent;
    }

    /**
     * The IDE home must be an existing directory.
     */
    protected boolean canInstall() {
        File home = new File(IdeHome.getPath());
        if (IdeHome.getPath().length() == 0 || !home.isDirectory()) {
            IconLoader.showMessage(parent, "Please choose the installation directory of " + getIdeFamily() + ".", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The IDE home must hold the IDE's libraries, so that no other directory gets a plugin.
     */
    protected boolean hasPrerequisites() {
        if (!new File(IdeHome.getPath(), "lib").isDirectory()) {
            IconLoader.showMessage(parent, "The directory " + IdeHome.getPath() + " is no installation of " + getProductName() + ":\n"
                                           + "it has no lib subdirectory.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    protected void copyFile(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Whether the directory holds a plugin jar; if so, the installation is saved with the settings.
     */
    protected boolean hasPluginJar(File pluginsDir) {
        String[] names = pluginsDir.list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].endsWith(PLUGIN_JAR_SUFFIX) && new File(pluginsDir, names[i]).length() > 0) {
                getProfileSession().setInstallation(IdeHome.getPath(), getPluginVariant());
                AppContext.getInstance().saveSettings();
                return true;
            }
        }
        IconLoader.showMessage(parent, "The plugin could not be installed into " + pluginsDir + ".", JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
