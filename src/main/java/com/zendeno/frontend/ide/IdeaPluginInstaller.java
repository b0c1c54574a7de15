/*
 * Installs the profiler's plugin jar into an IntelliJ IDEA installation, picking one of five jar
 * names from the product code given to the constructor. applyInstallation runs the base-class
 * step, then stops quietly if canInstall or hasPrerequisites reports false. Otherwise it removes
 * earlier plugin files from the IDE's plugins directories and the user's per-version config
 * directory. It then copies the chosen jar from the application's integrations directory into the
 * IDE's plugins directory, checks that the jar is there, and reports success in a dialog. Every
 * step works from the IDE home path that IdeHome returns and from productCode.
 */
package com.zendeno.frontend.ide;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.AppContext;
import com.shared.framework.system.SystemInfo;

import javax.swing.JOptionPane;
import java.awt.Component;
import java.io.File;
import java.io.IOException;

public class IdeaPluginInstaller extends AbstractIdeInstaller {
    public static final int PRODUCT_IDEA6 = 1;
    public static final int PRODUCT_IDEA7 = 2;
    public static final int PRODUCT_IDEA8 = 3;
    public static final int PRODUCT_IDEA9 = 4;
    public static final int PRODUCT_IDEA10 = 5;

    private static final String IDEA6_JAR = "idea6-zendeno.jar";
    private static final String IDEA7_JAR = "idea7-zendeno.jar";
    private static final String IDEA8_JAR = "idea8-zendeno.jar";
    private static final String IDEA9_JAR = "idea9-zendeno.jar";
    private static final String IDEA10_JAR = "idea10-zendeno.jar";

    private String jarName;

    /**
     * An unknown code throws before jarName is set, so every built instance has one of the five
     * jar names.
     */
    public IdeaPluginInstaller(int productCode) {
        super(productCode);

        switch (productCode) {
            case PRODUCT_IDEA6:
                jarName = IDEA6_JAR;
                break;
            case PRODUCT_IDEA7:
                jarName = IDEA7_JAR;
                break;
            case PRODUCT_IDEA8:
                jarName = IDEA8_JAR;
                break;
            case PRODUCT_IDEA9:
                jarName = IDEA9_JAR;
                break;
            case PRODUCT_IDEA10:
                jarName = IDEA10_JAR;
                break;
            default:
                throw new RuntimeException("invalid product code");
        }
    }

    @Override
    public void applyInstallation(Component parent) {
        super.applyInstallation(parent);

        // Both checks come from the base class; a false from either ends the install without any
        // message from this method.
        if(!canInstall()) return;

        if(!hasPrerequisites()) return;

        finishInstall();
    }

    @Override
    protected String getProductName() {
        switch (productCode) {
            case PRODUCT_IDEA6:
                return "IntelliJ IDEA 6";
            case PRODUCT_IDEA7:
                return "IntelliJ IDEA 7";
            case PRODUCT_IDEA8:
                return "IntelliJ IDEA 8";
            case PRODUCT_IDEA9:
                return "IntelliJ IDEA 9";
            case PRODUCT_IDEA10:
                // Product code 5 is shown with the name ending in X, not in 10.
                return "IntelliJ IDEA X";
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    @Override
    protected int getPluginVariant() {
        // Returns 2 when SystemInfo reports the new platform and 1 otherwise; how the base class
        // uses the number is not decided here.
        if (SystemInfo.isNewPlatform()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    protected String getIdeFamily() {
        return "IntelliJ IDEA";
    }

    @Override
    protected com.zendeno.frontend.profile.model.IdeConfigBase getProfileSession() {
        // Gives the base class the IDEA section of the shared application settings.
        return AppContext.getInstance().getSettings().getIdeaConfig();
    }

    private void finishInstall() {
        // Cleanup runs first, and deleteOldFiles also removes the jar about to be copied, so the
        // copy writes into a cleared slot. The success dialog appears only when both the copy and
        // the check return true; a failed check shows nothing here.
        cleanOldPluginFiles();

        if(!copyPluginJar()) return;

        if (!verifyPluginInstalled()) return;

        IconLoader.showMessage(parent,
                "The plugin installation was completed successfully.", JOptionPane.INFORMATION_MESSAGE);
    }

    private void cleanOldPluginFiles() {
        File pluginsDir = new File(IdeHome.getPath(), "plugins");
        File configPluginsDir = new File(IdeHome.getPath(), "config/plugins");

        // The user-level path depends on the version. For PRODUCT_IDEA9 it resolves to
        // .IntelliJIdea90/config/plugins under the user's home directory.
        File userConfigPluginsDir = new File(System.getProperty("user.home"), getConfigDirName() + "/config/plugins");

        deleteOldFiles(pluginsDir);
        deleteOldFiles(configPluginsDir);
        deleteOldFiles(userConfigPluginsDir);
    }

    private String getConfigDirName() {
        switch (productCode) {
            case PRODUCT_IDEA6:
                return ".IntelliJIdea60";
            case PRODUCT_IDEA7:
                return ".IntelliJIdea70";
            case PRODUCT_IDEA8:
                return ".IntelliJIdea80";
            case PRODUCT_IDEA9:
                return ".IntelliJIdea90";
            case PRODUCT_IDEA10:
                return ".IntelliJIdea10";
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    private void deleteOldFiles(File dir) {
        // Each delete is best effort: File.delete returns false for a missing file, and the result
        // is ignored. The list covers older jar names as well as all five current ones.
        new File(dir, "zendeno.properties").delete();
        new File(dir, "idea-zendeno.jar").delete();
        new File(dir, "idea3-zendeno.jar").delete();
        new File(dir, "idea4-zendeno.jar").delete();
        new File(dir, "idea5-zendeno.jar").delete();
        new File(dir, IDEA6_JAR).delete();
        new File(dir, IDEA7_JAR).delete();
        new File(dir, IDEA8_JAR).delete();
        new File(dir, IDEA9_JAR).delete();
        new File(dir, IDEA10_JAR).delete();

        // list() returns null when the directory is missing or is not a directory, and in that
        // case the prefix sweep is skipped. The startsWith match is case-sensitive.
        String[] fileNames = dir.list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                if (fileName.startsWith("ZendeNo_")) {
                    new File(dir, fileName).delete();
                }
            }
        }
    }

    private boolean copyPluginJar() {
        File ideHome = new File(IdeHome.getPath());
        File pluginsDir = new File(ideHome, "plugins");

        // A missing plugins subdirectory stops the install with an error dialog before any copy is
        // tried.
        if(!pluginsDir.isDirectory()) {
            IconLoader.showMessage(parent, "The directory " + pluginsDir.getPath() + " does not contain " +
                    "a plugins subdirectory.", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        File sourceJar =
                new File(FrontendApplication.getInstance().getIntegrationsDir(), jarName);

        File targetJar = new File(pluginsDir, jarName);

        try {
            copyFile(sourceJar, targetJar);
        } catch (IOException e) {
            // The trace goes to stderr and the user sees both paths. Returning false makes
            // finishInstall stop before the check and the success message.
            e.printStackTrace();
            IconLoader.showMessage(parent,
                    "Cannot copy file\n" + sourceJar + "\nto " + targetJar,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Only the IDE home plugins directory is checked, through the base class's hasPluginJar, even
     * though cleanup also touched the config directories.
     */
    private boolean verifyPluginInstalled() {
        File ideHome = new File(IdeHome.getPath());
        File pluginsDir = new File(ideHome, "plugins");
        return hasPluginJar(pluginsDir);
    }
}
