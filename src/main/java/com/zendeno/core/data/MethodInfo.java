/*
 * There are two ways to build one: from a bare class id, which leaves getClassInfo null, or from
 * an InstanceDataItem, which supplies the id and is kept.
 */
package com.zendeno.core.data;

import com.zendeno.core.model.InstanceDataItem;

/**
 * A method of a call tree: its name, its descriptor and the id of its class.
 */
public class MethodInfo {
    private final String methodName;
    private final String methodSignature;
    private final long instanceId;
    /**
     * Not final because only the second constructor sets it, after delegating to the first; the
     * id-only constructor leaves it null.
     */
    private InstanceDataItem classInfo;

    public MethodInfo(String methodName, String methodSignature, long instanceId) {
        this.methodName = methodName;
        this.methodSignature = methodSignature;
        this.instanceId = instanceId;
    }

    public MethodInfo(String methodName, String methodSignature, InstanceDataItem classInfo) {
        // classInfo must not be null: getId() runs before anything is stored, so a null item
        // throws NullPointerException.
        this(methodName, methodSignature, classInfo.getId());
        this.classInfo = classInfo;
    }

    public InstanceDataItem getClassInfo() {
        return classInfo;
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
