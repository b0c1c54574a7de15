/*
 * Starts the command-line tools as separate JVMs and checks their output, exit codes and written
 * files. java() builds each child JVM with the test class path and the module exports the tools
 * need. run() feeds typed answers through standard input and requires exit 0. Target JVMs are
 * polled until ready and destroyed in finally blocks. The export tests first run KnownHeap in a
 * child JVM to get a dump, then check the HTML, XML and PNG files the export tool writes.
 */
package com.zendeno.frontend;

import static org.junit.Assert.*;

import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs jpcontroller and jpenable as the README starts them, with typed input, against JVMs that run AgentProbe$Idle.
 */
public class CommandLineToolsTest {
    private static final String IDLE = "com.zendeno.agent.AgentProbe$Idle";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The child's output and error go to one file, so the polling loops can read it while the
     * process is still running.
     */
    private Process java(File output, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "--add-exports", "java.base/jdk.internal.perf=ALL-UNNAMED", "--add-exports", "java.base/jdk.internal.vm=ALL-UNNAMED",
            "--add-exports", "jdk.management.agent/jdk.internal.agent=ALL-UNNAMED",
            "--add-exports", "java.management/sun.management.counter=ALL-UNNAMED", "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    }

    /**
     * Standard input is closed after the answers are written, so a tool that keeps reading gets
     * end of input instead of blocking; any non-zero exit fails the test.
     */
    private String run(String input, String... args) throws Exception {
        File output = folder.newFile();
        Process process = java(output, args);
        process.getOutputStream().write(input.getBytes());
        process.getOutputStream().close();
        assertEquals(0, process.waitFor());
        return read(output);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed so a child process can
     * bind the number.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    @Test
    public void controllerInvokesTheOperationsOfTheAgent() throws Exception {
        int port = freePort();
        File output = folder.newFile();
        // Two separate ports are used: one for the JMX server that the controller connects to, and
        // one passed in the agent's port option.
        Process target = java(output, "-Dzendeno.jmxServerPort=" + port, "-agentpath:" + new File("target/native/libzendeno.so").getAbsolutePath()
                                      + "=port=" + freePort() + ",nowait", IDLE);
        try {
            // Polls the output up to 100 times, 100 ms apart (about 10 seconds), before failing.
            for (int i = 0; !read(output).contains("JMX server started"); i++) {
                assertTrue(i < 100);
                Thread.sleep(100);
            }
            File dump = new File(folder.getRoot(), "c.hprof");
            // The answers 4, the dump path, y and 14 go in as separate lines; the output must
            // report the heap dump written to that path.
            String out = run("4\n" + dump + "\ny\n14\n", ControllerApplication.class.getName(), String.valueOf(port));
            assertTrue(out, out.contains("Connection established successfully.") && out.contains("Heap dump written to " + dump));
            assertTrue(dump.length() > 0);
            // With no port argument, the target is chosen by typing its display name with the pid
            // in brackets, followed by 7 and 14.
            out = run(IDLE + " [" + target.pid() + "]\n7\n14\n", ControllerApplication.class.getName());
            assertTrue(out, out.contains("Connection established successfully.") && out.contains("Done."));
        }
        finally {
            target.destroy();
        }
    }

    @Test
    public void enableLoadsTheAgentOnTheEnteredPort() throws Exception {
        File output = folder.newFile();
        Process target = java(output, IDLE);
        try {
            // Waits until the attach API lists the target's pid.
            for (int i = 0; !listed(String.valueOf(target.pid())); i++) {
                assertTrue(i < 100);
                Thread.sleep(100);
            }
            int port = freePort();
            // 70000 is out of range, so the tool reports the error and reads the free port from
            // the next line.
            String out = run(IDLE + " [" + target.pid() + "]\n70000\n" + port + "\n", EnableApplication.class.getName());
            assertTrue(out, out.contains("Invalid input. The port must be a number between 1 and 65535"));
            // jcmd's PerfCounter.print lists the target's performance counters, which must include
            // zendeno.port set to the entered port.
            Process jcmd = new ProcessBuilder(System.getProperty("java.home") + "/bin/jcmd", String.valueOf(target.pid()), "PerfCounter.print").start();
            assertTrue(new String(jcmd.getInputStream().readAllBytes()).contains("zendeno.port=\"" + port + "\""));
            assertTrue(read(output).contains("Attach mode initialized"));
        }
        finally {
            target.destroy();
        }
    }

    private static boolean listed(String pid) {
        for (VirtualMachineDescriptor descriptor : VirtualMachine.list()) {
            if (descriptor.id().equals(pid))
                return true;
        }
        return false;
    }

    /**
     * Runs KnownHeap in a child JVM to write known.hprof and requires it to exit with 0.
     */
    private File knownHeap() throws Exception {
        File dump = new File(folder.getRoot(), "known.hprof");
        assertEquals(0, java(folder.newFile(), "com.zendeno.core.heapdump.KnownHeap", dump.getPath()).waitFor());
        return dump;
    }

    @Test
    public void exportWritesTheClassesViewWithItsSelectionSteps() throws Exception {
        File dump = knownHeap();
        File html = new File(folder.getRoot(), "classes.html");
        // user.home points at a fresh folder so the export starts from an empty profile;
        // -selectionSteps=true also writes classes_selection_steps.xml next to the HTML.
        String out = run("", "-Duser.home=" + folder.newFolder(), FrontendExportApplication.class.getName(), dump.getPath(), "classes",
                         "-selectionSteps=true", html.getPath());
        assertTrue(out, out.contains("Export completed successfully."));
        // The Item row must show 2000 instances, which is KnownHeap.ENTRIES.
        assertTrue(read(html).contains("<td>com.zendeno.core.heapdump.KnownHeap$Item</td><td>2000</td>"));
        assertTrue(read(new File(folder.getRoot(), "classes_selection_steps.xml")).contains("kind=\"allObjects\""));
    }

    @Test
    public void exportWritesTheReferenceGraphCumulatedReferencesAndBiggestObjects() throws Exception {
        File dump = knownHeap();
        File root = folder.getRoot();
        // One run exports three views into three files; each option follows its view name and
        // comes before that view's output file.
        String out = run("", "-Duser.home=" + folder.newFolder(), FrontendExportApplication.class.getName(), dump.getPath(), "references",
                         new File(root, "r.html").getPath(), "references", "-viewMode=cumulated_in", new File(root, "rc.html").getPath(),
                         "biggestObjects", new File(root, "b.html").getPath());
        assertTrue(out, out.contains("Export completed successfully.") && !out.contains("Exception"));
        String graph = read(new File(root, "r.html"));
        // The greedy pattern picks the src of the last img tag, resolved against the output
        // folder, and that image file must not be empty.
        assertTrue(graph, graph.contains("Nodes: ") && new File(root, graph.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1")).length() > 0);
        assertTrue(read(new File(root, "rc.html")).contains("<td>com.zendeno.core.heapdump.KnownHeap$Item.name</td><td>2000</td>"));
        // The first data row after the table header must be java.util.HashMap.
        assertTrue(read(new File(root, "b.html")).contains("</th></tr><tr><td>  java.util.HashMap</td>"));
    }

    @Test
    public void exportedReferenceGraphKeepsTheNeighboursOutsideTheCentreBox() throws Exception {
        File html = new File(folder.getRoot(), "g.html");
        run("", "-Duser.home=" + folder.newFolder(), FrontendExportApplication.class.getName(), knownHeap().getPath(), "references",
            "-viewMode=graph", html.getPath());
        BufferedImage png = ImageIO.read(new File(folder.getRoot(), read(html).replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1")));
        // A rectangle with negative size counts as empty, so the first add makes it a copy of the
        // first blue pixel, and later adds grow it into the bounding box of all blue pixels.
        Rectangle frame = new Rectangle(-1, -1);
        for (int x = 0; x < png.getWidth(); x++)
            for (int y = 0; y < png.getHeight(); y++)
                if (png.getRGB(x, y) == Color.BLUE.getRGB())
                    frame.add(new Rectangle(x, y, 1, 1));
        assertTrue(frame.width > 0);
        // No pixel inside the blue box may have the gray colour (210, 210, 210).
        for (int x = frame.x; x < frame.x + frame.width; x++)
            for (int y = frame.y; y < frame.y + frame.height; y++)
                assertNotEquals(x + "," + y, new Color(210, 210, 210).getRGB(), png.getRGB(x, y));
    }

    @Test
    public void exportStopsAtUnknownViewsSessionsAndOutputFiles() throws Exception {
        File dump = knownHeap();
        String home = "-Duser.home=" + folder.newFolder();
        File output = folder.newFile();
        // An unknown session id ends with exit code 1, while a wrong extension or an unknown view
        // ends with 255, even with -ignoreErrors=true.
        assertEquals(1, java(output, home, FrontendExportApplication.class.getName(), dump.getPath(), "-session=7", "classes", "a.html").waitFor());
        assertTrue(read(output).contains("The session with session id 7 could not be found."));
        assertEquals(255, java(output, home, FrontendExportApplication.class.getName(), dump.getPath(), "classes", "a.txt").waitFor());
        assertTrue(read(output).contains("must have the extension .html"));
        assertEquals(255, java(output, home, FrontendExportApplication.class.getName(), dump.getPath(), "-ignoreErrors=true", "chrono", "a.html").waitFor());
        assertTrue(read(output).contains("The view name \"chrono\" is not available."));
    }

    @Test
    public void badArgumentsPrintTheUsageAndExitWith1() throws Exception {
        File output = folder.newFile();
        // Malformed arguments end with exit code 1 and print the usage text, while -help exits
        // with 0.
        assertEquals(1, java(output, ControllerApplication.class.getName(), "host:1:2").waitFor());
        assertTrue(read(output).contains("-Dzendeno.jmxServerPort=[port]"));
        assertEquals(1, java(output, ControllerApplication.class.getName(), "port").waitFor());
        assertEquals(1, java(output, EnableApplication.class.getName(), "extra").waitFor());
        assertEquals(0, java(output, EnableApplication.class.getName(), "-help").waitFor());
    }
}
