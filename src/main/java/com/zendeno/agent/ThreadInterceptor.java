package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.InterceptionMethod;

/**
 * Reports the name of a thread to the native side after the thread was renamed. The native side
 * instruments the Thread methods itself.
 */
public class ThreadInterceptor extends AgentInterceptor {

    public short getInterceptionType() {
        return -6;
    }

    public InterceptionMethod[] getInterceptionMethods() {
        return null;
    }

    public void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object[] args) {
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result) {
        if (classObject instanceof Thread) {
            Thread thread = (Thread)classObject;
            Agent.setThreadName(thread, thread.getName());
        }
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t) {
    }
}
