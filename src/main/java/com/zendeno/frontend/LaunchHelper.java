/*
 * Builds the java command for a session's program, with agent path and options, VM parameters,
 * class path, main class and arguments, then starts it in the session's working directory with its
 * library paths. The started process is handed to the owner, and two threads copy its stdout and
 * stderr into the owner's console. launch checks the agent library first and reports failures
 * through IconLoader instead of throwing.
 */
package com.zendeno.frontend;

import com.shared.toolkit.util.Platform;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.model.JvmConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Starts the program of a session in a new JVM with the profiling agent, its output going to
 * the session's console.
 */
public class LaunchHelper {
    private final Frontend owner;

    public LaunchHelper(Frontend owner) {
        this.owner = owner;
    }

    /**
     * The native agent library in the platform's bin directory, null when there is none.
     */
    public static File getAgentLibrary() {
        // The platform flag picks which bin directory is used; the file name follows the OS
        // convention, e.g. libzendeno.so on Linux or zendeno.dll on Windows.
        File binDirectory = FrontendApplication.getInstance().getBinDir(com.common.base.util.Platform.isWideBin());
        return binDirectory == null ? null : new File(binDirectory, System.mapLibraryName("zendeno"));
    }

    /**
     * The agent options: the port it listens on, the session and the config file with the
     * session's triggers.
     */
    public static String getAgentOptions(int port, CallFilter callFilter) {
        // E.g. port 8849 and filter id 3 give "port=8849,id=3,config=" followed by the config file
        // path.
        return "port=" + port + ",id=" + callFilter.getId() + ",config=" + AppContext.getInstance().getConfigFile().getPath();
    }

    public List<String> buildCommand(int port, CallFilter callFilter) {
        List<String> command = new ArrayList<String>();
        // A JVM configured for the filter's application id wins; otherwise the JVM running this
        // frontend is used.
        JvmConfiguration jvm = AppContext.getInstance().getSettings().findJvmConfiguration(callFilter.getApplicationId());
        String javaHome = jvm != null ? jvm.getJavaHome() : System.getProperty("java.home");
        command.add(new File(javaHome, "bin" + File.separator + "java").getPath());
        // Each --add-exports opens an internal JDK package to code on the class path.
        command.addAll(Arrays.asList("--add-exports", "java.base/jdk.internal.perf=ALL-UNNAMED", "--add-exports", "java.base/jdk.internal.vm=ALL-UNNAMED",
                                     "--add-exports", "jdk.management.agent/jdk.internal.agent=ALL-UNNAMED",
                                     "--add-exports", "java.management/sun.management.counter=ALL-UNNAMED"));
        // JVM options must precede the main class, so the agent and VM parameters come first.
        command.add("-agentpath:" + getAgentLibrary().getPath() + "=" + getAgentOptions(port, callFilter));
        addWords(command, callFilter.getVmParameters());
        // The class path is only given when entries exist; they are joined with the platform
        // separator, e.g. ':' on Unix.
        if (!callFilter.getClassPaths().isEmpty()) {
            command.add("-classpath");
            command.add(String.join(File.pathSeparator, callFilter.getClassPaths()));
        }
        // Everything after the main class goes to the program as arguments.
        command.add(callFilter.getMainClass().trim());
        addWords(command, callFilter.getArguments());
        return command;
    }

    /**
     * Splits on runs of whitespace with no quoting, so an argument containing spaces becomes
     * several words; blank text adds nothing.
     */
    private static void addWords(List<String> command, String text) {
        if (text.trim().length() > 0)
            command.addAll(Arrays.asList(text.trim().split("\\s+")));
    }

    /**
     * Returns the started process, or null after telling the user why it could not start.
     */
    public Process launch(int port, CallFilter callFilter) {
        // Checked before buildCommand, which needs the library's path.
        if (getAgentLibrary() == null || !getAgentLibrary().isFile()) {
            IconLoader.showMessage(owner.getWindow(), "The profiling agent library " + getAgentLibrary() + " does not exist.\n"
                                                      + "Programs can only be profiled by attaching to them remotely.", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        ProcessBuilder builder = new ProcessBuilder(buildCommand(port, callFilter));
        // A blank working directory leaves the child in this process's current directory.
        if (callFilter.getWorkingDirectory().trim().length() > 0)
            builder.directory(new File(callFilter.getWorkingDirectory().trim()));
        if (!callFilter.getLibraryPaths().isEmpty()) {
            Map<String, String> environment = builder.environment();
            String variable = Platform.getLibraryPathVariable();
            String paths = String.join(File.pathSeparator, callFilter.getLibraryPaths());
            // The session's paths go before any inherited value, e.g. /a and /b with an existing
            // /c give /a:/b:/c on Unix.
            environment.put(variable, environment.containsKey(variable) ? paths + File.pathSeparator + environment.get(variable) : paths);
        }
        try {
            Process process = builder.start();
            owner.setProcess(process);
            // Both streams are drained, since the child can block once an OS pipe buffer fills.
            pipe(process.getInputStream());
            pipe(process.getErrorStream());
            return process;
        }
        catch (IOException e) {
            IconLoader.showMessage(owner.getWindow(), "The program could not be started: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    private void pipe(final InputStream in) {
        new Thread("launched_output") {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    // Each chunk is written and flushed at once; the loop ends when read returns
                    // -1 at end of stream.
                    for (int n; (n = in.read(buffer)) > 0;) {
                        owner.getConsole().write(new String(buffer, 0, n));
                        owner.getConsole().flushLog();
                    }
                }
                catch (IOException e) {
                    // the program has ended
                }
                finally {
                    try {
                        // Closing in finally releases the stream however the loop ended.
                        in.close();
                    }
                    catch (IOException ignored) {
                    }
                }
            }
        }.start();
    }
}
