package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.InterceptionMethod;

/**
 * Marks the runs of the exceptional methods configured in the session; the native side
 * instruments those methods itself.
 */
public class ExceptionalMethodInterceptor extends AgentInterceptor {

    public short getInterceptionType() {
        return -8;
    }

    public InterceptionMethod[] getInterceptionMethods() {
        return null;
    }

    public void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object[] args) {
        Agent.enterExceptionalMethod();
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result) {
        Agent.exitExceptionalMethod();
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t) {
        Agent.exitExceptionalMethod();
    }
}
