/*
 * Decides whether a directory holds a runnable JVM, and records what it finds on the given
 * JvmConfiguration. validate first checks that bin/java really belongs to that home, then runs it
 * with -XshowSettings:properties and falls back to a -version run when no java.version line came
 * back. The version comes from whichever output matched, while the architecture is read only from
 * the first output. A failed check returns false and, unless checkOnly, shows an error dialog.
 */
package com.zendeno.frontend.jvmsearch;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.toolkit.base.util.PlatformUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Checks a JVM home by running its java executable, and fills in version, kind and architecture.
 */
public class JvmValidator {
    /**
     * java.version and os.arch are read from the property list; VERSION_LINE is matched against
     * the quoted version of the -version banner.
     */
    private static final Pattern VERSION_PROPERTY = Pattern.compile("java\\.version = (\\S+)");
    private static final Pattern VERSION_LINE = Pattern.compile("version \"([^\"]+)\"");
    private static final Pattern ARCH_PROPERTY = Pattern.compile("os\\.arch = (\\S+)");

    /**
     * Returns false for a home without a working java executable; unless checkOnly, the reason
     * is shown over parent.
     */
    public static boolean validate(JvmConfiguration jvm, Object parent, boolean checkOnly) {
        File binDir = new File(jvm.getJavaHome(), "bin");
        File java = new File(binDir, PlatformUtil.getJavaExecutableName());
        // A missing java, or one that resolves into another home, skips the run, so the output
        // stays empty and both pattern checks fail.
        String output = isOwnExecutable(java) ? run(java, "-XshowSettings:properties") : "";
        Matcher matcher = VERSION_PROPERTY.matcher(output);
        if (!matcher.find()) {
            // JVMs before Java 7 know no -XshowSettings
            matcher = VERSION_LINE.matcher(output.length() > 0 ? run(java, "-version") : "");
            if (!matcher.find()) {
                if (!checkOnly)
                    IconLoader.showMessage(parent, "The directory " + jvm.getJavaHome() + " does not contain a working Java virtual machine.",
                                           JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        jvm.setVersion(matcher.group(1));
        // javac is looked for next to java with the same naming, so java.exe maps to javac.exe;
        // finding it marks the home as a JDK.
        jvm.setJdk(new File(binDir, java.getName().replace("java", "javac")).isFile());
        Matcher arch = ARCH_PROPERTY.matcher(output);
        // The architecture comes from the first run's output only; with no os.arch line there,
        // both flags below end up false.
        String archName = arch.find() ? arch.group(1) : "";
        jvm.setX64(archName.equals("amd64") || archName.equals("x86_64"));
        jvm.setArm64(archName.equals("aarch64") || archName.equals("arm64"));
        // An empty name is filled with "JDK " or "JRE " followed by the version string, depending
        // on whether javac was found.
        if (jvm.getName().length() == 0)
            jvm.setName((jvm.isJdk() ? "JDK " : "JRE ") + jvm.getVersion());
        return true;
    }

    /**
     * A link to the java of another directory, like /bin/java, makes no JVM home.
     */
    private static boolean isOwnExecutable(File java) {
        try {
            // Compares the home that java really resolves into with the home it appears in; for
            // example a /usr/bin/java linked into another JVM's bin resolves to that JVM's home,
            // not /usr, and is rejected.
            return java.isFile() && java.getCanonicalFile().getParentFile().getParentFile().equals(java.getParentFile().getParentFile().getCanonicalFile());
        } catch (IOException e) {
            // A path that can't be resolved counts as no JVM home.
            return false;
        }
    }

    private static String run(File java, String option) {
        try {
            // -version is always appended so the JVM prints and exits without needing a main class
            // to run.
            ProcessBuilder builder = new ProcessBuilder(java.getPath(), option, "-version");
            // java writes its version banner to the error stream, so merging it lets one read loop
            // see everything.
            builder.redirectErrorStream(true);
            Process process = builder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The output is read to the end before waiting, so a full pipe can't block the child
            // process.
            while ((count = in.read(buffer)) > 0)
                out.write(buffer, 0, count);
            // Waits at most 20 seconds; whatever was read is returned whether or not the process
            // has ended, and any exception gives an empty string.
            process.waitFor(20, TimeUnit.SECONDS);
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
