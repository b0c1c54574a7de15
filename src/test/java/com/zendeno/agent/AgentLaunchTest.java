/*
 * Starts separate JVMs with the native agent library and checks the agent's behaviour from their
 * output. One test loads the agent at start-up with a trigger configuration and runs AgentProbe,
 * which drives the method invocation, timer, out-of-memory and shutdown triggers. The other starts
 * an idle program, attaches the agent through the Attach API, and calls the controller MBean over
 * JMX. start builds the java command line both tests share, and each test reads the child's merged
 * output file.
 */
package com.zendeno.agent;

import static org.junit.Assert.*;

import com.sun.tools.attach.VirtualMachine;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs AgentProbe in JVMs with the built agent, as the README starts it and as jpenable attaches it.
 */
public class AgentLaunchTest {

    /**
     * Resolved against the working directory, so the native library must already be built into
     * target/native.
     */
    private static final String LIBRARY = new File("target/native/libzendeno.so").getAbsolutePath();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Process start(File output, String... args) throws Exception {
        // Uses the same Java installation as the test; the --add-exports options open JDK-internal
        // packages to code on the test class path.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "--add-exports", "java.base/jdk.internal.perf=ALL-UNNAMED", "--add-exports", "java.base/jdk.internal.vm=ALL-UNNAMED",
            "--add-exports", "jdk.management.agent/jdk.internal.agent=ALL-UNNAMED",
            "--add-exports", "java.management/sun.management.counter=ALL-UNNAMED", "-cp", "target/test-classes"));
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout, and both go to the given file, which the test reads.
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    }

    @Test
    public void launchRunsTriggersAndInterceptors() throws Exception {
        File config = folder.newFile("config.xml");
        File dump = new File(folder.getRoot(), "stop.hprof");
        FileWriter writer = new FileWriter(config);
        // One session with id 1. The timer fires every second with a count of 2, so "tick" should
        // appear twice. The method trigger matches p.Probe.work taking an int, which AgentProbe
        // invokes by hand. The jvmStop trigger writes a heap dump into the temporary folder.
        writer.write("<config><sessions><session id=\"1\"><triggers>"
            + "<jvmStart><actions><printMessage message=\"jvm started\"/></actions></jvmStart>"
            + "<timer intervalTime=\"1\" intervalTimeUnit=\"s\" type=\"limited\" count=\"2\"><actions><printMessage message=\"tick\"/></actions></timer>"
            + "<methodInvocation><methods><method className=\"p.Probe\" methodName=\"work\" signature=\"(I)V\"/></methods><actions>"
            + "<printMessage message=\"enter\"/><sleep time=\"1\" timeUnit=\"s\"/><printMessage message=\"later\"/>"
            + "<printMethodInvocation/><waitForFinish/><printMessage message=\"exit\"/></actions></methodInvocation>"
            + "<oom><actions><printMessage message=\"out of memory\"/></actions></oom>"
            + "<jvmStop><actions><hprofHeapdump file=\"" + dump + "\" fullGc=\"true\"/></actions></jvmStop>"
            + "</triggers></session></sessions></config>");
        writer.close();
        File output = folder.newFile("out.txt");
        // A 64 MB heap keeps AgentProbe's 1 MiB allocation loop short before OutOfMemoryError
        // fires the oom trigger. The provider property names AgentProbe, whose interceptor is
        // expected to get id 1. waitFor makes the checks below run only after the child exits.
        start(output, "-Xmx64m", "-Dzendeno.interceptorProvider=com.zendeno.agent.AgentProbe",
            "-agentpath:" + LIBRARY + "=port=8849,nowait,id=1,config=" + config, "com.zendeno.agent.AgentProbe", config.getPath()).waitFor();
        String out = new String(Files.readAllBytes(output.toPath()));
        assertTrue(out, out.contains("ZendeNo> Starting com.zendeno.agent.AgentProbe"));
        assertTrue(out, out.contains("custom id 1\n"));
        assertTrue(out, out.contains("jvm started"));
        // Two occurrences of "tick" split the output into three pieces.
        assertEquals(out, 3, out.split("tick").length);
        // The output must show enter, the invocation line with argument 5, the method body, exit
        // and then later, in that order, even though later comes right after the sleep in the
        // action list.
        assertTrue(out, out.matches("(?s).*enter\n.*Method invocation: p.Probe.work\\(I\\)V \\[5\\]\n.*in work\n.*exit\n.*later.*"));
        assertTrue(out, out.contains("out of memory"));
        assertTrue(out, out.contains("config updated"));
        // The file is non-empty only if the jvmStop dump ran as the child exited.
        assertTrue(dump.length() > 0);
    }

    @Test
    public void attachRegistersController() throws Exception {
        int port;
        // Port 0 asks the OS for a free port; the socket is closed so the child can bind its JMX
        // server there.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        File output = folder.newFile("out.txt");
        // Idle has no reference to the agent; mbeanDelay is passed to the child as a system
        // property.
        Process process = start(output, "-Dzendeno.jmxServerPort=" + port, "-Dzendeno.mbeanDelay=1",
            "com.zendeno.agent.AgentProbe$Idle");
        try {
            VirtualMachine vm = null;
            // Attach is retried every 100 ms until the child accepts it, giving up after the 51st
            // failure.
            for (int i = 0; vm == null; i++) {
                try {
                    vm = VirtualMachine.attach(String.valueOf(process.pid()));
                }
                catch (Exception e) {
                    if (i == 50) throw e;
                    Thread.sleep(100);
                }
            }
            // Loads the agent into the running JVM with port 8850, the value the jcmd check then
            // finds among the child's performance counters.
            vm.loadAgentPath(LIBRARY, "port=8850");
            vm.detach();
            Process jcmd = new ProcessBuilder(System.getProperty("java.home") + "/bin/jcmd", String.valueOf(process.pid()),
                "PerfCounter.print").start();
            assertTrue(new String(jcmd.getInputStream().readAllBytes()).contains("zendeno.port=\"8850\""));
            JMXConnector connector = null;
            // Connecting is retried the same way, since the JMX server may not be listening yet.
            for (int i = 0; connector == null; i++) {
                try {
                    connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"));
                }
                catch (Exception e) {
                    if (i == 50) throw e;
                    Thread.sleep(100);
                }
            }
            MBeanServerConnection server = connector.getMBeanServerConnection();
            File dump = new File(folder.getRoot(), "jmx.hprof");
            // dumpHprof takes a path and a boolean and returns the path it wrote to.
            assertEquals(dump.getPath(), server.invoke(new ObjectName("com.zendeno.api.agent.mbean:type=Controller"), "dumpHprof",
                new Object[] {dump.getPath(), Boolean.TRUE}, new String[] {"java.lang.String", "boolean"}));
            assertTrue(dump.length() > 0);
            connector.close();
            // The attached agent logs its own start-up line, distinct from the launch test's
            // Starting line.
            assertTrue(new String(Files.readAllBytes(output.toPath())).contains("ZendeNo> Attach mode initialized"));
        }
        finally {
            // Always stops the child, which would otherwise sleep for up to 20 seconds.
            process.destroy();
        }
    }
}
