/*
 * Acts both as the interceptor provider named by the launch test's system property, being its own
 * single interceptor, and as the main class of the launched JVM. main reports the id the agent
 * gave that interceptor, then works through each trigger in the launch configuration. It calls the
 * method invocation trigger directly, waits for the timer, exhausts the heap, and then rewrites
 * the configuration and has the agent reload it. Idle is the main class for the attach test.
 */
package com.zendeno.agent;

import com.zendeno.agent.triggers.MethodInvocationTrigger;
import com.zendeno.api.agent.interceptor.InterceptionMethod;
import com.zendeno.api.agent.interceptor.Interceptor;
import com.zendeno.api.agent.interceptor.InterceptorProvider;

import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Main class of the JVMs that AgentLaunchTest starts with the agent. It stands in for the
 * instrumentation where the native host has none.
 */
public class AgentProbe implements InterceptorProvider, Interceptor {

    /**
     * Stays null until getInterceptors runs, which also stores this instance here for main to
     * read.
     */
    static Interceptor custom;

    public Interceptor[] getInterceptors() {
        return new Interceptor[] {custom = this};
    }

    public InterceptionMethod[] getInterceptionMethods() {
        // Names the one method to intercept: run with no arguments and no result.
        return new InterceptionMethod[] {new InterceptionMethod("run", "()V")};
    }

    public String getInterceptionDescription() {
        return null;
    }

    public void interceptionEnter(Object o, String className, String methodName, String descriptor, Object[] args) {
    }

    public void interceptionExit(Object o, String className, String methodName, String descriptor, Object result) {
    }

    public void interceptionExceptionExit(Object o, String className, String methodName, String descriptor, Throwable t) {
    }

    /**
     * An application that knows nothing of the agent, for the attach.
     */
    public static class Idle {
        public static void main(String[] args) throws Exception {
            // Sleeps 20 seconds, long enough for the attach test to attach, load the agent and
            // call the MBean.
            Thread.sleep(20000);
        }
    }

    public static void main(String[] args) throws Exception {
        // Prints the id Agent assigned to the interceptor returned by getInterceptors.
        System.out.println("custom id " + Agent.getInterceptorId(custom));
        MethodInvocationTrigger trigger = MethodInvocationTrigger.getInstance();
        // The class name uses slashes in the JVM's internal form; the trigger reports it as
        // p.Probe.work with the argument 5.
        trigger.interceptionEnter(null, "p/Probe", "work", "(I)V", new Object[] {new Integer(5)});
        System.out.println("in work");
        // Exits with a null result, since the method is void.
        trigger.interceptionExit(null, "p/Probe", "work", "(I)V", null);
        // 2.5 seconds lets the 1-second timer fire both of its two ticks, and lets the method
        // trigger's delayed actions print, before the heap is exhausted.
        Thread.sleep(2500);
        List heap = new ArrayList();
        try {
            // Keeps adding 1 MiB arrays until the heap runs out, firing the oom trigger; the list
            // is then dropped so the memory can be reclaimed.
            while (true) {
                heap.add(new byte[1 << 20]);
            }
        }
        catch (OutOfMemoryError e) {
            heap = null;
        }
        // Overwrites the configuration file named by the first argument with a session that has no
        // triggers.
        FileWriter writer = new FileWriter(args[0]);
        writer.write("<config><sessions><session id=\"1\"/></sessions></config>");
        writer.close();
        // updateConfig takes no parameters and is invoked with a null target, so it is static; it
        // is reached by reflection with setAccessible.
        Method update = Agent.class.getDeclaredMethod("updateConfig", new Class[0]);
        update.setAccessible(true);
        update.invoke(null, new Object[0]);
        System.out.println("config updated");
    }
}
