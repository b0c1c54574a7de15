package com.zendeno.frontend.attach;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;
import com.zendeno.frontend.LaunchHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JVM running on this machine. Whether it already runs the profiling agent, and on which port,
 * is read from the performance counters the agent publishes.
 */
public class LocalJvm {
    private final String pid;
    private final String displayName;
    private Map<String, String> counters;

    public LocalJvm(String pid, String displayName) {
        this.pid = pid;
        this.displayName = displayName;
    }

    /**
     * The JVMs of this user that can be attached to, except this one.
     */
    public static List<LocalJvm> list() {
        List<LocalJvm> jvms = new ArrayList<LocalJvm>();
        String self = String.valueOf(ProcessHandle.current().pid());
        for (VirtualMachineDescriptor descriptor : VirtualMachine.list()) {
            if (!descriptor.id().equals(self))
                jvms.add(new LocalJvm(descriptor.id(), descriptor.displayName()));
        }
        return jvms;
    }

    public String getPid() {
        return pid;
    }

    public String getDisplayName() {
        return displayName.length() > 0 ? displayName + " [" + pid + "]" : "[" + pid + "]";
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    private synchronized Map<String, String> getCounters() {
        if (counters == null) {
            counters = new HashMap<String, String>();
            try {
                Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin" + File.separator + "jcmd").getPath(), pid,
                                                     "PerfCounter.print").redirectErrorStream(true).start();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null;) {
                        int equals = line.indexOf('=');
                        if (equals > 0)
                            counters.put(line.substring(0, equals), line.substring(equals + 1).replace("\"", ""));
                    }
                }
                finally {
                    process.destroy();
                }
            }
            catch (IOException e) {
                // no counters: the JVM is taken as not profiled
            }
        }
        return counters;
    }

    /**
     * True when the profiling agent runs in the JVM already.
     */
    public boolean isReady() {
        return "true".equals(getCounters().get("zendeno.loaded"));
    }

    /**
     * The port of the agent, -1 when it published none.
     */
    public int getPort() {
        try {
            return Integer.parseInt(getCounters().get("zendeno.port"));
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isHotSpot() {
        String vmName = getCounters().get("java.property.java.vm.name");
        return vmName != null && vmName.contains("HotSpot");
    }

    /**
     * A client VM with class sharing may crash when an agent is loaded.
     */
    public boolean isClientWithClassSharing() {
        String vmName = getCounters().get("java.property.java.vm.name");
        String vmInfo = getCounters().get("java.property.java.vm.info");
        return vmName != null && vmName.contains("Client") && vmInfo != null && vmInfo.contains("sharing");
    }

    /**
     * Loads the profiling agent into the JVM with the process id, listening on the port.
     */
    public void attach(int port, String pid) throws Exception {
        (pid.length() > 0 ? new LocalJvm(pid, displayName) : this).startAgent(port, "");
    }

    /**
     * Loads the profiling agent into this JVM, listening on the port; options are further agent options.
     */
    public void startAgent(int port, String options) throws AgentInitializationException, AgentLoadException, AttachNotSupportedException, IOException {
        VirtualMachine vm = VirtualMachine.attach(pid);
        try {
            vm.loadAgentPath(LaunchHelper.getAgentLibrary().getPath(), "port=" + port + (options.length() > 0 ? "," + options : ""));
        }
        finally {
            vm.detach();
        }
    }

    /**
     * The address of the JMX connector the agent published, else that of the JVM's local
     * management agent, which is started for it.
     */
    public String getConnectorAddress() throws IOException {
        String address = getCounters().get("sun.management.JMXConnectorServer.address");
        if (address != null)
            return address;
        try {
            VirtualMachine vm = VirtualMachine.attach(pid);
            try {
                return vm.startLocalManagementAgent();
            }
            finally {
                vm.detach();
            }
        }
        catch (AttachNotSupportedException e) {
            throw new IOException(e.getMessage());
        }
    }
}
