package com.zendeno.api.agent.interceptor;

/**
 * A method by name and descriptor, on any class.
 */
public class InterceptionMethod {

    private String methodName;
    private String methodSignature;

    public InterceptionMethod(String methodName, String methodSignature) {
        this.methodName = methodName;
        this.methodSignature = methodSignature;
    }

    /**
     * @return null, any class
     */
    public String getClassName() {
        return null;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodSignature() {
        return methodSignature;
    }
}
