/*
 * Sets up and runs an in-process agent through static methods: unless the zendeno.noload property
 * is set, the static initializer decides from an environment variable whether to load a native
 * library, registers interception methods with the native side, publishes performance counters and
 * starts daemon threads for communication and trigger setup. init() runs once per JVM, registers
 * an MBean when no delay is configured, primes timing and starts the sampler. Interceptors are
 * resolved by id: built-ins use fixed negative ids, while custom and trigger interceptors get ids
 * kept in shared maps in both directions. The class also switches recording flags, classifies
 * classes as servlet, JSP or EJB components, and can run a main class on a new thread.
 */
package com.zendeno.agent;

import com.zendeno.agent.triggers.config.ConfigElement;
import com.zendeno.agent.triggers.heap.HeapDumper;
import com.zendeno.agent.triggers.MethodInvocationTrigger;
import com.zendeno.agent.triggers.TriggerManager;
import com.zendeno.api.agent.interceptor.InterceptionMethod;
import com.zendeno.api.agent.interceptor.Interceptor;
import com.zendeno.api.agent.interceptor.InterceptorProvider;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.rmi.registry.LocateRegistry;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import jdk.internal.agent.ConnectorAddressLink;
import sun.management.counter.Units;
import jdk.internal.perf.Perf;
import jdk.internal.vm.VMSupport;

public class Agent implements AgentOptions {

    /**
     * Published as the zendeno.protocol performance counter by registerAgentProperty.
     */
    public static final String PROTOCOL_VERSION = "32";

    /**
     * Name given to the Sampler thread started in init().
     */
    private static final String SAMPLER_THREAD_NAME = "_zendeno_sampler";

    /**
     * Used both by the daemon communication thread started in the static initializer and by the
     * thread from startOfflineListener.
     */
    private static final String COMM_THREAD_NAME = "_zendeno_comm_java";

    /**
     * getComponentType compares this only against a class's direct superclass, walking up one
     * level per recursion.
     */
    private static final String CLASS_SERVLET = "javax.servlet.http.HttpServlet";
    /**
     * A JSP interface matches when the interface is this one or extends it, whereas the four EJB
     * names below must be strictly extended by an implemented interface, so implementing EJBObject
     * directly does not count.
     */
    private static final String INTERFACE_JSP = "javax.servlet.jsp.HttpJspPage";
    private static final String INTERFACE_EJB_LOCAL_OBJECT = "javax.ejb.EJBLocalObject";
    private static final String INTERFACE_EJB_OBJECT = "javax.ejb.EJBObject";
    private static final String INTERFACE_EJB_LOCAL_HOME = "javax.ejb.EJBLocalHome";
    private static final String INTERFACE_EJB_HOME = "javax.ejb.EJBHome";

    /**
     * Parsed with the Boolean constructor, so only the text "true" in any letter case enables it,
     * and an unset variable gives false.
     */
    private static final String ENVNAME_ZENDENO_JVMTI = "ZENDENO_JVMTI";

    /**
     * Holds the class name of an InterceptorProvider, which is loaded through the system class
     * loader in registerAllAnnotationMethods.
     */
    private static final String INTERCEPTOR_PROPERTY_NAME = "zendeno.interceptorProvider";

    /**
     * Maps an Integer id to a custom or trigger interceptor; getInterceptor falls back to it for
     * ids outside the fixed negative range.
     */
    private static HashMap idToInterceptor = new HashMap();
    /**
     * Inverse of idToInterceptor; registerAnnotationMethods(Interceptor) reads the id from here
     * for any interceptor that is not an AgentInterceptor.
     */
    private static HashMap interceptorToId = new HashMap();
    /**
     * Lets updateConfig give a trigger the id already assigned to an earlier trigger with the same
     * description string.
     */
    private static HashMap triggerInterceptorDescriptionToId = new HashMap();
    /**
     * Advanced only for interceptors that are not AgentInterceptor; once it exceeds 32767, later
     * registrations are rejected, which keeps these ids within the positive short range used when
     * they are narrowed.
     */
    private static int nextInterceptorId = 1;

    /**
     * These built-in interceptors are reached through the fixed ids -1 to -8 in getInterceptor,
     * not through the maps.
     */
    private static Interceptor jdbcInterceptor = new JdbcInterceptor();
    private static Interceptor jmsInterceptor = new JmsInterceptor();
    private static Interceptor jndiInterceptor = new JndiInterceptor();
    private static ServletInterceptor urlInterceptor = new ServletInterceptor();
    private static Interceptor classInterceptor = new StringAnnotationInterceptor();
    private static Interceptor exceptionalMethodInterceptor = new ExceptionalMethodInterceptor();
    private static Interceptor triggerInterceptor = MethodInvocationTrigger.getInstance();
    private static Interceptor threadInterceptor = new ThreadInterceptor();

    /**
     * Starts equal to jvmtiUsed; executeMain sets it before starting a new main thread, so only
     * its first call without JVMTI can start one.
     */
    private static boolean newMainThreadCreated = false;
    /**
     * Set inside synchronized init() before any other step, so later calls return at once.
     */
    private static boolean initialized = false;
    /**
     * Consulted by setAllocRecording so that turning allocation recording off leaves the call tree
     * on while CPU recording is active.
     */
    private static boolean cpuRecording = false;
    private static boolean jvmtiUsed = false;

    /**
     * Registered in registerMBean under the fixed object name
     * com.zendeno.api.agent.mbean:type=Controller.
     */
    private static com.zendeno.api.agent.mbean.Controller controller = new com.zendeno.api.agent.mbean.Controller();

    private static final String PROPERTY_ZENDENO_NOLOAD = "zendeno.noload";

    static {
        // With zendeno.noload set, nothing is loaded and no threads are started.
        if (!Boolean.getBoolean(PROPERTY_ZENDENO_NOLOAD)) {
            // System.getenv may throw a SecurityException; any failure leaves jvmtiUsed false.
            try {
                jvmtiUsed = new Boolean(System.getenv(ENVNAME_ZENDENO_JVMTI)).booleanValue();
            }
            catch (Throwable t) {
            }
            // When true, executeMain calls agentMainThreadStarted at once instead of starting a
            // MainThread.
            newMainThreadCreated = jvmtiUsed;
            try {
                String libraryName = jvmtiUsed ? "jprofilerti" : "zendeno";
                // The library name is used only on this branch, so with the environment flag set
                // nothing is loaded here.
                if (!jvmtiUsed) {
                    LibraryLoader.loadLibrary(libraryName, System.getProperty("java.library.path"));
                }
                // Locks are prepared and methods registered before either thread starts, so the
                // communication and trigger threads see the registered interceptors.
                LockManager.prepare();
                registerAllAnnotationMethods();
                // Daemon, so this thread never keeps the JVM alive; it passes 0 where
                // startOfflineListener passes the controller port.
                new Thread(COMM_THREAD_NAME) {
                    {
                        setDaemon(true);
                    }

                    public void run() {
                        enterCommunication(AnnotationHandler.getJavaCollector(), 0);
                    }
                }.start();
                // String.valueOf turns a missing java.vm.info into "null", which avoids a
                // NullPointerException and skips the message.
                if (!Boolean.getBoolean("zendeno.monitoring")
                        && String.valueOf(System.getProperty("java.vm.info")).startsWith("mixed mode")) {
                    System.err.println("ZendeNo> Hotspot compiler enabled");
                }
                // TriggerManager.initialize runs on its own daemon thread, so the static
                // initializer does not wait for it.
                new Thread("_zendeno_trigger_initializer") {
                    {
                        setDaemon(true);
                    }

                    public void run() {
                        TriggerManager.initialize();
                    }
                }.start();
                registerAgentProperty();
                // The returned list is empty when the JVM arguments could not be read, so no
                // warning is printed then.
                List dangerousVMParameters = getDangerousVMParameters();
                if (dangerousVMParameters.size() > 0) {
                    System.err.println("ZendeNo> WARNING: Dangerous VM parameters detected: " + dangerousVMParameters);
                    System.err.println("ZendeNo> The profiling interface of the JVM might crash for certain operations");
                }
            }
            catch (Throwable t) {
                // Any failure stops the remaining setup steps but still lets the class finish
                // loading.
                t.printStackTrace();
            }
        }
    }

    static native void writeData(long address, byte[] data, int offset, int length);

    public native static int getSnapshotId(byte[] dataBuffer, long address);

    /**
     * The static initializer passes 0 as the second argument, while startOfflineListener passes
     * the controller port.
     */
    static native void enterCommunication(Object collector, int isWorkerThread);
    private native synchronized static void agentMainThreadStarted();

    /**
     * Called with all-null and zero arguments after each batch of registrations; the returned
     * string is handed to AgentInterceptor.setConfigString.
     */
    private native static String registerAnnotationMethods(String[][] annotationMethodDescriptions,
                                                           int annotationKind, int interceptionType, String interceptionXml);
    static native void registerComponentType(String classSignature, int type);
    static native void registerDisplayName(String classSignature, String method, int type);

    public static native void addBookmark(String bookmark);
    static native void setThreadName(Thread thread, String name);

    private static native boolean hasConfig();
    public native static int getConfig(Object[] config);

    public native static void setOverrideThreadStatus(int status);
    public native static void resetOverrideThreadStatus();

    private native static boolean isOffline();
    private native static int getPort();

    static native void enterExceptionalMethod();
    static native void exitExceptionalMethod();

    /**
     * Reloads the trigger configuration, passes it to the URL interceptor, maps every trigger
     * interceptor that has a description to an id, and ends with the same closing native call as
     * the startup registration.
     */
    static void updateConfig() {
        ConfigElement configRoot = TriggerManager.updateConfig();
        // Either value may be null; a failed URL config load is printed and the trigger loop below
        // still runs.
        if (urlInterceptor != null && configRoot != null) {
            try {
                urlInterceptor.loadConfig(configRoot);
            }
            catch (IOException ex) {
                System.err.println("Could not update URL splitting config:");
                ex.printStackTrace();
            }
        }
        List interceptors = MethodInvocationTrigger.getInstance().getInterceptors();
        for (int i = 0; i < interceptors.size(); ++i) {
            Interceptor interceptor = (Interceptor)interceptors.get(i);
            String description = interceptor.getInterceptionDescription();
            if (description != null) {
                Integer id = (Integer)triggerInterceptorDescriptionToId.get(description);
                // A description not seen before gets a new id and a native registration; a known
                // one only maps this interceptor object to the existing id, so an unchanged
                // trigger keeps its id across updates.
                if (id == null) {
                    // new trigger
                    registerNewTriggerInterceptor(interceptor);
                }
                else {
                    interceptorToId.put(interceptor, id);
                }
            }
        }

        registerAnnotationMethods(null, 0, 0, null);
    }

    static void registerMBean() {
        // Lexical string comparison: "1.8" and "11" both compare at or above "1.5", since after
        // the first '1' the character '1' is greater than '.'.
        if (System.getProperty("java.version").compareTo("1.5") >= 0) {
            try {
                // When the standard com.sun.management.jmxremote.port property is set, the
                // platform MBean server is used and no own connector is started, even with
                // JMX_SERVER_PORT from AgentOptions above 0.
                boolean podSpecified = (System.getProperty("com.sun.management.jmxremote.port") != null);
                boolean useOwnJMXServer = (JMX_SERVER_PORT > 0) && !podSpecified;
                MBeanServer mbs = useOwnJMXServer && !podSpecified
                    ? MBeanServerFactory.createMBeanServer("zendeno")
                    : ManagementFactory.getPlatformMBeanServer();

                ObjectName on = new ObjectName("com.zendeno.api.agent.mbean:type=Controller");
                // Any exception here, or later in starting the connector, ends in the outer catch
                // and is shown only with zendeno.showMBeanErrors.
                mbs.registerMBean(controller, on);

                if (useOwnJMXServer) {
                    Map env = new HashMap();
                    // The password file is passed to the connector only if it names a readable
                    // regular file; otherwise a warning is printed and the connector starts
                    // without that entry.
                    if (JMX_PASSWORD_FILE.length() > 0) {
                        File file = new File(JMX_PASSWORD_FILE);
                        if (file.isFile() && file.canRead()) {
                            env.put("jmx.remote.x.password.file",
                                    JMX_PASSWORD_FILE);
                        }
                        else {
                            System.err.println(
                                "ZendeNo> WARNING: JMX password file " + file.getPath() + " cannot be found.");
                        }
                    }
                    else {
                        System.err.println("ZendeNo> WARNING: No authentication for JMX server specified.");
                        System.err.println("ZendeNo> Pass -Dzendeno.jmxPasswordFile=[file] to set up authentication");
                    }
                    JMXConnectorServer connectorServer;
                    // The first start fails when no RMI registry listens on JMX_SERVER_PORT. A
                    // registry is then created and the start is retried once. A second failure
                    // reaches the outer catch and is only printed when zendeno.showMBeanErrors
                    // is set.
                    try {
                        connectorServer = startMBeanServer(mbs, env);
                    }
                    catch (Throwable ex) {
                        // no RMI registry yet: create one and retry
                        LocateRegistry.createRegistry(JMX_SERVER_PORT);
                        connectorServer = startMBeanServer(mbs, env);
                    }
                    System.err.println("ZendeNo> JMX server started, use jpcontroller to connect");
                    // Runs only after a successful start, because a second start failure jumps
                    // straight to the outer catch.
                    publishConnectorAddress(connectorServer);
                }
            }
            catch (Exception e) {
                if (Boolean.getBoolean("zendeno.showMBeanErrors")) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static JMXConnectorServer startMBeanServer(MBeanServer mbs, Map env) throws IOException {
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + JMX_SERVER_PORT +
                "/jmxrmi");
        JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);
        connectorServer.start();
        return connectorServer;
    }

    /**
     * A missing address or a failed export is ignored, since the connector is already running at
     * this point.
     */
    private static void publishConnectorAddress(JMXConnectorServer connectorServer) {
        try {
            ConnectorAddressLink.export(connectorServer.getAddress().toString());
        }
        catch (Exception ex) {
        }
    }

    static boolean isJvmtiUsed() {
        return jvmtiUsed;
    }

    static long getAvailablePermGen() {
        return Sampler.getAvailablePermGen();
    }

    /**
     * setDaemon is not called, so the thread takes its daemon status from the thread that calls
     * this method.
     */
    public static void startOfflineListener(final int controllerPort) {
       new Thread(COMM_THREAD_NAME) {
            public void run() {
                enterCommunication(AnnotationHandler.getJavaCollector(), controllerPort);
            }
       }.start();
    }


/**
 * @param enable enable recording
 * @param update also switch on call tree recording when enabling
 * @return whether call tree recording is active
 */
    public static boolean setAllocRecording(boolean enable, boolean update) {
        // The allocation flag always follows enable, but the call tree is switched only on request
        // when enabling, and when disabling only if CPU recording is also off. For example, with
        // CPU recording on, setAllocRecording(false, true) leaves the call tree on and returns
        // true.
        InstrumentationCallee.setAllocRecording(enable);
        if (enable) {
            if (update) {
                InstrumentationCallee.setCallTreeRecording(true);
            }
        }
        else {
            if (!cpuRecording) {
                InstrumentationCallee.setCallTreeRecording(false);
            }
        }
        return InstrumentationCallee.isCallTreeRecording();
    }

/**
 * @param enable enable recording
 * @param update also switch on call tree recording when enabling
 * @return whether call tree recording is active
 */
    public static boolean setCpuRecording(boolean enable, boolean update) {
        // Mirrors setAllocRecording: turning CPU off keeps the call tree on while allocation
        // recording is still active.
        cpuRecording = enable;
        if (enable) {
            if (update) {
                InstrumentationCallee.setCallTreeRecording(true);
            }
        }
        else {
            if (!InstrumentationCallee.isAllocRecording()) {
                InstrumentationCallee.setCallTreeRecording(false);
            }
        }
        return InstrumentationCallee.isCallTreeRecording();
    }


    static boolean isCallTreeRecording() {
         return InstrumentationCallee.isCallTreeRecording();
    }

    public static boolean isCpuRecording() {
        return cpuRecording;
    }

    public static String triggerHprofDump(String fileName, boolean live) {
        // The path is made absolute first, so the returned name does not depend on the working
        // directory; null means the dump failed.
        String absoluteFileName = new File(fileName).getAbsolutePath();
        return HeapDumper.dump(absoluteFileName, live, false) ? absoluteFileName : null;
    }

    static Interceptor getInterceptor(int interceptorId) {
        // Built-in interceptors use the fixed ids -1 to -8, with -6 for threads; any other id is
        // looked up in idToInterceptor and gives null if unknown.
        switch (interceptorId) {
          case -1:
            return jdbcInterceptor;
          case -2:
            return jmsInterceptor;
          case -3:
            return jndiInterceptor;
          case -4:
            return urlInterceptor;
          case -5:
            return classInterceptor;
          case -7:
            return triggerInterceptor;
          case -8:
            return exceptionalMethodInterceptor;
          case -6:
            return threadInterceptor;
        }
        return (Interceptor)idToInterceptor.get(new Integer(interceptorId));
    }

  /**
   * <p>Initializes the agent from the main class, announcing the class that is started.</p>
   *
   * @param mainClass name of the started class, may be null
   */
    public static void initFromMainClass(String mainClass) {
        // With zendeno.noload set, nothing is printed and init() is not reached.
        if (Boolean.getBoolean(PROPERTY_ZENDENO_NOLOAD)) {
            return;
        }
        if (mainClass != null) {
            System.err.println("ZendeNo> Starting " + mainClass + " ...") ;
            System.err.println("") ;
        }
        init() ;
    }

    static void initAttach() {
        init();
        System.err.println("ZendeNo> Attach mode initialized");
    }

    public static void initFromController() {

    }

    /**
     * Returns null for an interceptor that has never been put into interceptorToId.
     */
    public static Integer getInterceptorId(Interceptor interceptor) {
        return (Integer)interceptorToId.get(interceptor);
    }

    public synchronized static void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the noload check, so under noload later calls also return at the
        // first test.
        initialized = true;

        if (Boolean.getBoolean(PROPERTY_ZENDENO_NOLOAD)) {
            return;
        }

        InstrumentationCallee.setAnnotationRecording(true);
        // MBEAN_DELAY comes from AgentOptions; registration happens here only when it is zero.
        if (MBEAN_DELAY == 0) {
            registerMBean() ;
        }

        // Ten dummy enter and exit calls run through the instrumentation callbacks before the
        // sampler starts.
        initTiming();
        Sampler s = new Sampler(SAMPLER_THREAD_NAME);
        s.startConditional();
    }

    /**
     * Splits sun.jvm.args on spaces and keeps tokens that start with either CMS or ParNew GC flag;
     * "-Xmx1g -XX:+UseConcMarkSweepGC" gives a one-element list. Any failure gives an empty list.
     */
    private static List getDangerousVMParameters() {
        List result = new ArrayList();
        try {
            String vmArgs = VMSupport.getAgentProperties().getProperty("sun.jvm.args");
            if (vmArgs != null && vmArgs.trim().length() > 0) {
                StringTokenizer st = new StringTokenizer(vmArgs, " ");
                while (st.hasMoreTokens()) {
                    String param = st.nextToken();
                    if (param.startsWith("-XX:+UseParNewGC") ||
                        param.startsWith("-XX:+UseConcMarkSweepGC")) {
                        result.add(param);
                    }
                }
            }
        }
        catch (Throwable t) {
        }
        return result;
    }

    /**
     * Holds the buffer of the zendeno.guiConnected counter after its first creation, so later
     * calls overwrite it instead of creating the counter again.
     */
    private static Object connectedBuffer;

    /**
     * The first call creates the counter with room for 10 bytes, and later calls write the new
     * text from position 0 followed by a zero byte. Writing "true" over "false" puts the zero at
     * index 4, which ends the shorter value.
     */
    static void registerConnectionAgentProperty(boolean connected) {
        boolean debug = Boolean.getBoolean("zendeno.debugAgentMonitor");
        try {
            if (connectedBuffer == null) {
                // variable perf counter, so it can be overwritten later
                connectedBuffer = Perf.getPerf().createString("zendeno.guiConnected",
                        3, Units.STRING.intValue(), String.valueOf(connected), 10);
            }
            else {
                ByteBuffer b = (ByteBuffer)connectedBuffer;
                b.position(0);
                b.put(String.valueOf(connected).getBytes());
                b.put((byte)0);
            }
            if (debug) {
                System.err.println("Connection property published");
            }
        }
        catch (Throwable ex) {
            if (debug) {
                System.err.println("Connection property not published");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Published once from the static initializer. Failures are only reported when
     * zendeno.debugAgentMonitor is set.
     */
    private static void registerAgentProperty() {
        boolean debug = Boolean.getBoolean("zendeno.debugAgentMonitor");
        try {
            Perf p = Perf.getPerf();
            // Four string counters are created: loaded, offline state and port from the native
            // side, and the protocol version.
            p.createString("zendeno.loaded", 1, Units.STRING.intValue(), "true");
            p.createString("zendeno.offline", 1, Units.STRING.intValue(), String.valueOf(isOffline()));
            p.createString("zendeno.port", 1, Units.STRING.intValue(), String.valueOf(getPort()));
            p.createString("zendeno.protocol", 1, Units.STRING.intValue(), PROTOCOL_VERSION);
            if (debug) {
                System.err.println("Agent properties published");
            }
        }
        catch (Throwable ex) {
            if (debug) {
                System.err.println("Agent properties not published");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Registers five built-in interceptors, then any custom interceptors from the provider
     * property, then trigger interceptors when not attaching and a config exists, and ends with
     * the closing native call. A failure in the custom or trigger part stops the rest of that
     * part, but the closing call still runs.
     */
    private static void registerAllAnnotationMethods() {
        registerAnnotationMethods(jmsInterceptor);
        registerAnnotationMethods(jdbcInterceptor);
        registerAnnotationMethods(jndiInterceptor);
        registerAnnotationMethods(urlInterceptor);
        registerAnnotationMethods(classInterceptor);

        final String interceptorProvider = System.getProperty(INTERCEPTOR_PROPERTY_NAME);
        try {
            if (interceptorProvider != null) {
                // Checked exceptions from loading or creating the provider come back wrapped in a
                // PrivilegedActionException, which the outer catch prints.
                final Interceptor[] interceptors = (Interceptor[])AccessController.doPrivileged(
                    new PrivilegedExceptionAction() {
                    public Object run() throws ClassNotFoundException, IllegalAccessException,
                        InstantiationException {
                        InterceptorProvider prov = (InterceptorProvider)Class.forName(interceptorProvider, true,
                            ClassLoader.getSystemClassLoader())
                            .newInstance();
                        return prov.getInterceptors();
                    }
                });
                for (int i = 0; i < interceptors.length; ++i) {
                    Interceptor interceptor = interceptors[i];
                    System.err.println("ZendeNo> Registering interceptor " + interceptor.getClass().getName());
                    // The cap is tested against the counter even for AgentInterceptor instances,
                    // which bring their own type and do not advance it.
                    if (nextInterceptorId > 32767) {
                        System.err.println("ZendeNo> Error: only 32767 custom interceptors are supported");
                    }
                    else {
                        Integer interceptionType;
                        if (interceptor instanceof AgentInterceptor) {
                            AgentInterceptor ai = (AgentInterceptor)interceptor;
                            interceptionType = new Integer(ai.getInterceptionType());
                        }
                        else {
                            interceptionType = new Integer(nextInterceptorId++);
                        }
                        interceptorToId.put(interceptor, interceptionType);
                        idToInterceptor.put(interceptionType, interceptor);
                        registerAnnotationMethods(interceptor);
                    }
                }
            }

            // Trigger interceptors are skipped in attach mode, and also when the native side
            // reports no config.
            if (!AttachManager.attachMode && hasConfig()) {
                List interceptors = MethodInvocationTrigger.getInstance().getInterceptors();
                for (int i = 0; i < interceptors.size(); ++i) {
                    Interceptor interceptor = (Interceptor)interceptors.get(i);
                    if (interceptor.getInterceptionDescription() != null) {
                        // new trigger
                        registerNewTriggerInterceptor(interceptor);
                    }
                }
            }
        }
        catch (Throwable t) {
            System.err.println("ZendeNo> Error: could not register custom interceptors");
            System.err.println("ZendeNo> " + t);
            t.printStackTrace();
        }
        registerAnnotationMethods(null, 0, 0, null);
    }

    /**
     * Records the trigger in all three maps and registers it with no method list, its id,
     * instrumentation type 1 and its description. Over the cap, it only prints an error and
     * registers nothing.
     */
    private static void registerNewTriggerInterceptor(Interceptor interceptor) {
        if (nextInterceptorId > 32767) {
            System.err.println("ZendeNo> Error: only 32767 custom interceptors are supported");
        }
        else {
            Integer interceptionType;
            if (interceptor instanceof AgentInterceptor) {
                AgentInterceptor ai = (AgentInterceptor)interceptor;
                interceptionType = new Integer(ai.getInterceptionType());
            }
            else {
                interceptionType = new Integer(nextInterceptorId++);
            }
            interceptorToId.put(interceptor, interceptionType);
            idToInterceptor.put(interceptionType, interceptor);
            triggerInterceptorDescriptionToId.put(interceptor.getInterceptionDescription(), interceptionType);
            registerAnnotationMethods(null, interceptionType.intValue(), 1, interceptor.getInterceptionDescription());
        }
    }

    /**
     * Builds one {class, method, signature} triple per interception method, or passes null when
     * there are none. An interceptor that is not an AgentInterceptor must already be in
     * interceptorToId, since its id is unboxed from there and narrowed to short.
     */
    private static void registerAnnotationMethods(Interceptor interceptor) {
        InterceptionMethod[] methods = interceptor.getInterceptionMethods();
        String[][] annotationMethodDescriptions = null;
        if (methods != null) {
            annotationMethodDescriptions = new String[methods.length][];
            for (int i = 0; i < methods.length; ++i) {
                InterceptionMethod m = methods[i];
                annotationMethodDescriptions[i] = new String[] {m.getClassName(), m.getMethodName(),
                    m.getMethodSignature()
                };
            }
        }

        short interceptionType;
        int instrumentationType;
        if (interceptor instanceof AgentInterceptor) {
            AgentInterceptor ia = (AgentInterceptor)interceptor;
            interceptionType = ia.getInterceptionType();
            instrumentationType = ia.getInstrumentationType();
        }
        else {
            interceptionType = ((Integer)interceptorToId.get(interceptor)).shortValue();
            instrumentationType = 1;
        }

        String interceptorConfig = registerAnnotationMethods(annotationMethodDescriptions,
            interceptionType, instrumentationType,
            interceptor.getInterceptionDescription());
        // Only an AgentInterceptor receives the configuration string returned by the native side.
        if (interceptor instanceof AgentInterceptor) {
            ((AgentInterceptor)interceptor).setConfigString(interceptorConfig);
        }
	}

    private static void initTiming() {
        for (int i = 0; i < 10; ++i) {
            InstrumentationCallee.__zendeno_filter_enterMethod((short)1, (short)0, (short)0);
            InstrumentationCallee.__zendeno_filter_exitMethod((short)0, (short)0);
        }
    }

    /**
     * Returns true after calling agentMainThreadStarted, either because a main thread was already
     * taken over or because creating a thread threw a SecurityException. Returns false once a new
     * MainThread has started. The flag is set before the thread starts, so a later call takes the
     * first branch.
     */
    public static boolean executeMain(Class clazz, String[] args) {
        if (newMainThreadCreated) {
            agentMainThreadStarted();
            return true;
        }
        else {
            newMainThreadCreated = true;
        }

        try {
            Thread mainThread = new MainThread(clazz, args);
            mainThread.start();
            return false;
        }
        catch (SecurityException ex) {
            agentMainThreadStarted();
            return true;
        }
    }

    /**
     * Runs the static main(String[]) of the given class on a thread named "main".
     */
    private static class MainThread extends Thread {

        private Class mainClass;
        private String[] args;

        public MainThread(Class mainClass, String[] args) {
            super("main");
            this.mainClass = mainClass;
            this.args = args;
        }


        public void run() {
            final Class[] mainParamClasses = new Class[1];
            // Caches the String[] class in the static stringArrayClass on first use.
            mainParamClasses[0] = stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;"))
                : stringArrayClass;
            Object[] mainArgs = new Object[1];
            mainArgs[0] = args;

            try {
                PrivilegedExceptionAction pex = new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        // getDeclaredMethod finds only a main declared on this class itself, and
                        // setAccessible lets a non-public main be called; both run inside
                        // doPrivileged.
                        Method method = mainClass.getDeclaredMethod("main", mainParamClasses);
                        method.setAccessible(true);
                        return method;
                    }
                };
                Method main = (Method)AccessController.doPrivileged(pex);
                // The receiver is null because main is static. An exception thrown by main is
                // printed through its target exception, and the thread then ends.
                main.invoke(null, mainArgs) ;
            }
            catch (InvocationTargetException ex) {
                ex.getTargetException().printStackTrace();
            }
            catch (PrivilegedActionException e) {
                e.printStackTrace();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * Built on the first call to checkEjb3 and never changed afterwards.
     */
    private static Set ejbAnnotationClassNames;

    /**
     * Matches annotation types by name, so javax.ejb classes do not need to be loadable;
     * getAnnotations also includes inherited annotations.
     */
    static boolean checkEjb3(Class c) {
        if (ejbAnnotationClassNames == null) {
            ejbAnnotationClassNames = new HashSet();
            ejbAnnotationClassNames.add("javax.ejb.Stateful");
            ejbAnnotationClassNames.add("javax.ejb.Stateless");
            ejbAnnotationClassNames.add("javax.ejb.MessageDriven");
            ejbAnnotationClassNames.add("javax.ejb.Singleton");
        }
        for (int i = 0; i < c.getAnnotations().length; ++i) {
            String annTypeName = c.getAnnotations()[i].annotationType().getName();
            if (ejbAnnotationClassNames.contains(annTypeName)) {
                return true;
            }
        }
        return false;
    }



    static int getComponentType(Class clazz) {
        return getComponentType(clazz, null);
    }

    // component types: 1 servlet, 2 JSP, 3 EJB bean, 4 EJB home, 0 none
    static int getComponentType(Class clazz, StringBuffer componentName) {
        if (clazz == null) {
            return 0;
        }

        // An interface is never classified; only concrete or abstract classes are.
        if (clazz.isInterface()) {
            return 0;
        }
        // Only this class's own interfaces are checked at this level, each walked through its
        // superinterfaces, with JSP tested first. For a class implementing X, where X extends
        // EJBObject, the result is 3 and X's name is appended.
        Class[] superInterfaces = clazz.getInterfaces();
        for (int i = 0; i < superInterfaces.length; ++i) {
            Class classInterface = superInterfaces[i];
            if (interfaceIsOrExtends(classInterface, INTERFACE_JSP)) {
                return 2;
            }
            if (   interfaceExtends(classInterface, INTERFACE_EJB_LOCAL_OBJECT)
                || interfaceExtends(classInterface, INTERFACE_EJB_OBJECT)) {
                if (componentName != null) {
                    componentName.append(classInterface.getName());
                }
                return 3;
            }
            if (   interfaceExtends(classInterface, INTERFACE_EJB_LOCAL_HOME)
                || interfaceExtends(classInterface, INTERFACE_EJB_HOME)) {
                if (componentName != null) {
                    componentName.append(classInterface.getName());
                }
                return 4;
            }
        }

        // Reaching a class whose superclass is null, such as Object, ends the search with 0.
        Class superClass = clazz.getSuperclass();
        if (superClass == null) {
            return 0;
        }
        // For MyServlet extends BaseServlet extends HttpServlet, BaseServlet does not match, so
        // the recursion on BaseServlet finds HttpServlet and returns 1.
        if (superClass.getName().equals(CLASS_SERVLET)) {
            return 1;
        }
        return getComponentType(superClass, componentName);
    }

    /**
     * Mutually recursive with interfaceExtends, giving a depth-first search through the
     * superinterface graph.
     */
    private static boolean interfaceIsOrExtends(Class interfaceClass, String interfaceName) {
        if (interfaceClass.getName().equals(interfaceName)) {
            return true;
        }
        return interfaceExtends(interfaceClass, interfaceName);
    }

    private static boolean interfaceExtends(Class interfaceClass, String interfaceName) {
        Class[] superInterfaces = interfaceClass.getInterfaces();
        for (int i = 0; i < superInterfaces.length; ++i) {
            if (interfaceIsOrExtends(superInterfaces[i], interfaceName)) {
                return true;
            }
        }
        return false;
    }

     /**
      * Only prints a notice; it starts no part of the agent.
      */
     public static void main(String[] args) {
         System.out.println("NOTE: The instructions for remote profiling have changed.");
         System.out.println("      Please see the help under remote sessions invocation table");
         System.out.println("      on how to proceed.");
     }

     /**
      * Private, so the class is used only through its static members.
      */
     private Agent() {
     }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled lazily by MainThread.run.
     */
    static Class stringArrayClass;
}
