/*
 * Finds installed Java runtimes and then picks one from what was found. search() either asks the
 * installer library's locator for known Java homes or walks each filesystem root up to five levels
 * deep, looking for "bin" folders that hold the Java executable. Each candidate is checked by
 * JvmValidator and, if accepted, appended to foundJvms while the listener is told the new count.
 * The listener's stop flag is polled throughout, so a search can end early with partial results.
 * getFoundJvms, selectJvm, getLatestJvmHome and findJvmInRange only see what an earlier search()
 * collected.
 */
package com.zendeno.frontend.jvmsearch;

import com.zendeno.frontend.config.jvm.search.SearchMode;
import com.install4j.api.JVMSelector;
import com.install4j.api.Util;
import com.install4j.runtime.installer.platform.win32.WinJVMLocator;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.toolkit.base.util.PlatformUtil;
import com.toolkit.base.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class JvmSearcher {
    public interface SearchListener {
        void setFoundCount(int jvmCount);
        void setCurrentDirectory(String directory);
        boolean isStopRequested();
    }

    private static final String BIN_DIR_NAME = "bin";
    private static final String USR_BIN_DIR = "/usr/bin";
    private static final String USR_LOCAL_BIN_DIR = "/usr/local/bin";
    /**
     * A root directory is listed at depth 0 and recursion stops at depth 5. So folders down to
     * four levels below a root are listed, and "bin" folders up to five levels down can be found.
     */
    private static final int MAX_DEPTH = 5;

    private SearchListener listener;
    private SearchMode mode;
    private boolean checkOnly;
    private DirectoryFilter directoryFilter;
    private List<JvmConfiguration> foundJvms;
    /**
     * Shared recursion counter, reset to 0 for each root in searchCommonLocations and kept
     * balanced by the finally block in searchDirectory.
     */
    private int depth;

    public JvmSearcher(SearchListener listener, SearchMode mode, boolean checkOnly) {
        this.listener = listener;
        this.mode = mode;
        this.checkOnly = checkOnly;
        directoryFilter = new DirectoryFilter();
        foundJvms = new ArrayList<JvmConfiguration>();
    }

    public void search() {
        try {
            // On macOS both modes walk the root directories. Elsewhere, COMMON_LOCATIONS uses the
            // locator lookup instead.
            switch (mode) {
            case COMMON_LOCATIONS:
                if (PlatformUtil.isMacOs())
                    searchCommonLocations();
                else
                    searchJvmLocations();
                break;
            case LOCAL_HARD_DRIVES:
                searchCommonLocations();
                break;
            }
        } catch (Throwable e) {
            // Any failure, including Errors, is only printed, and foundJvms keeps whatever was
            // added before it.
            e.printStackTrace();
        }
    }

    private void searchJvmLocations() {
        JVMSelector.JVMLocation[] jvmLocations;
        if (Util.isWindows()) {
            Collection<JVMSelector.JVMLocation> winJvms = WinJVMLocator.getJVMLocations(true);
            JVMSelector.JVMLocation[] locations = new JVMSelector.JVMLocation[winJvms.size()];
            winJvms.toArray(locations);
            jvmLocations = locations;
        } else
            jvmLocations = JVMSelector.getJVMLocations();

        for (JVMSelector.JVMLocation jvmLocation : jvmLocations) {
            // Stop is checked before each location, so no further candidates are validated once it
            // is requested.
            if (listener.isStopRequested())
                return;
            final File dir = new File(jvmLocation.getJavaHome(), BIN_DIR_NAME);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listener.setCurrentDirectory(dir.toString());
                }
            });
            addJvmIfValid(dir);
        }
    }

    /**
     * The stop flag is checked only after a root's whole subtree returns, but searchDirectory also
     * checks it between entries, so the unwind is quick.
     */
    private void searchCommonLocations() {
        for (File directory : PlatformUtil.getRootDirectories()) {
            depth = 0;
            searchDirectory(directory);
            if (listener.isStopRequested())
                return;
        }
    }

    public List<JvmConfiguration> getFoundJvms() {
        return foundJvms;
    }

    /**
     * Returns the name of the highest non-beta JVM, using the JDK and short-path tie-break, or ""
     * when nothing was found.
     */
    public String getLatestJvmHome() {
        String result = "";
        JvmConfiguration jvm = selectJvm(false, false, true);
        if (jvm != null)
            result = jvm.getName();
        return result;
    }

    /**
     * Each selectJvm call yields only the single highest version under its filter. The filters
     * tried are 64-bit x64/ARM first, then JDK only, then any JVM. The first of these that falls
     * within the range is returned, otherwise null.
     */
    public JvmConfiguration findJvmInRange(String lower, String upper) {
        JvmConfiguration result = selectJvm(true, false, false);
        if (isInRange(lower, upper, result))
            return result;

        result = selectJvm(false, true, false);
        if (isInRange(lower, upper, result))
            return result;

        result = selectJvm(false, false, false);
        if (isInRange(lower, upper, result))
            return result;

        return null;
    }

    /**
     * Versions are compared as plain strings. The upper bound is checked against only the same
     * number of leading characters of the version. For example, with upper "1.8" and version
     * "1.8.0_202", the prefix "1.8" equals the bound and passes, and "1.8.0_202" ≥ lower "1.7"
     * also holds.
     */
    private boolean isInRange(String lower, String upper, JvmConfiguration result) {
        return result != null
            && result.getVersion().compareTo(lower) >= 0
            && (upper == null || result.getVersion().substring(0, Math.min(upper.length(), result.getVersion().length())).compareTo(upper) <= 0);
    }

    // Picks the highest non-beta version; on equal versions optionally prefers the one with the shorter path
    public JvmConfiguration selectJvm(boolean matchLatestArms, boolean matchJdkOnly, boolean matchArchitectureOnly) {
        // A single space sorts below digits and letters, so the first non-beta version beginning
        // with a digit replaces it.
        String version = " ";
        int separatorCount = 0;
        JvmConfiguration result = null;
        Iterator<JvmConfiguration> it = foundJvms.iterator();
        while (it.hasNext()) {
            JvmConfiguration curr = it.next();
            String currVersion = curr.getVersion();
            int currSeparatorCount = countPathSeparators(curr);

            // A candidate wins if its version is strictly higher and not a beta. With
            // matchArchitectureOnly, a candidate with an equal version also wins if it replaces a
            // JRE with a non-JRE, or has the same JRE flag and fewer separators in its home. The
            // architecture and JDK filters apply to both cases.
            if (
                (
                    currVersion.compareTo(version) > 0 && currVersion.indexOf("beta") < 0
                    || matchArchitectureOnly && result != null && currVersion.equals(version) &&(
                        result.isJre() && !curr.isJre()
                        || result.isJre() == curr.isJre() && currSeparatorCount < separatorCount
                    )
                )
                && (!matchLatestArms || curr.isX64() || curr.isArm64())
                && (!matchJdkOnly || curr.isJdk())
            ) {
                version = currVersion;
                result = curr;
                separatorCount = countPathSeparators(curr);
            }
        }
        return result;
    }

    private int countPathSeparators(JvmConfiguration curr) {
        return StringUtil.countOccurrences(File.separatorChar, curr.getJavaHome());
    }

    // Recursive search for "bin" directories, limited to MAX_DEPTH levels below each root
    private void searchDirectory(File directory) {
        // Directories that start at the depth limit are neither listed nor searched, so the limit
        // bounds the whole walk.
        if (depth >= MAX_DEPTH)
            return;

        depth++;
        try {
            listener.setCurrentDirectory(directory.toString());
            File[] files;
            try {
                // The filter keeps only subdirectories. A null result means the path could not be
                // listed, and it is skipped.
                files = directory.listFiles(directoryFilter);
            } catch (SecurityException e) {
                return;
            }
            if (files == null)
                return;

            List<File> subdirs = new ArrayList<File>();
            for (File currDir : files) {
                if (listener.isStopRequested())
                    return;
                // /usr/bin and /usr/local/bin are not checked as Java bin folders; they fall
                // through and are recursed into like ordinary subdirectories.
                if (
                    currDir.getName().equals(BIN_DIR_NAME)
                    && !currDir.getAbsolutePath().equals(USR_BIN_DIR)
                    && !currDir.getAbsolutePath().equals(USR_LOCAL_BIN_DIR)
                ) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            listener.setCurrentDirectory(directory.toString());
                        }
                    });
                    // A valid JVM ends this directory's scan, skipping remaining siblings and
                    // subdirectories. A "bin" folder without a valid JVM is not descended into.
                    if (addJvmIfValid(currDir))
                        return;
                } else {
                    subdirs.add(currDir);
                }
            }
            for (File subdir : subdirs) {
                if (listener.isStopRequested())
                    return;
                searchDirectory(subdir);
            }
        } finally {
            depth--;
        }
    }

    /**
     * The Java home is the parent of binDir. Returns true only when the executable exists as a
     * regular file and validation accepts the configuration.
     */
    private boolean addJvmIfValid(File binDir) {
        File dir = binDir.getParentFile();
        if (!isRegularFile(new File(binDir, PlatformUtil.getJavaExecutableName())))
            return false;

        JvmConfiguration jvm = new JvmConfiguration();
        jvm.setJavaHome(dir.getAbsolutePath());
        if (JvmValidator.validate(jvm, null, checkOnly)) {
            foundJvms.add(jvm);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listener.setFoundCount(foundJvms.size());
                }
            });
            return true;
        }
        return false;
    }


    /**
     * A SecurityException is treated the same as a missing file, so unreadable locations are
     * skipped rather than aborting the walk.
     */
    private boolean isRegularFile(File file) {
        try {
            return file.isFile();
        } catch (SecurityException e) {
            return false;
        }
    }

    private class DirectoryFilter implements FileFilter {
        public boolean accept(File file) {
            try {
                return file.isDirectory();
            } catch (SecurityException e) {
                return false;
            }
        }
    }
}
