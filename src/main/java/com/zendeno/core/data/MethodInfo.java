package com.zendeno.core.data;

/**
 * A method of a call tree: its name, its descriptor and the id of its class.
 */
public class MethodInfo {
    private final String methodName;
    private final String methodSignature;
    private final long instanceId;

    public MethodInfo(String methodName, String methodSignature, long instanceId) {
        this.methodName = methodName;
        this.methodSignature = methodSignature;
        this.instanceId = instanceId;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodSignature() {
        return methodSignature;
    }

    public long getInstanceId() {
        return instanceId;
    }
}
