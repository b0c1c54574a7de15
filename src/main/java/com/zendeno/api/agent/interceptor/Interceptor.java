package com.zendeno.api.agent.interceptor;

/**
 * Called by the agent on entry to and exit from the methods it names.
 */
public interface Interceptor {

    /**
     * @return the methods to intercept, or null when the agent instruments them by other means
     */
    InterceptionMethod[] getInterceptionMethods();

    String getInterceptionDescription();

    void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object[] args);

    void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result);

    void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t);
}
