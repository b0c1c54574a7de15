/*
 * Describes a profiling event that matches one method by class name, method name and JVM
 * signature, with recursive calls ignored by default. Each setter reports the old and new value
 * through the ProfileEvent notify methods before storing it. load and save put the flag on the
 * event's element itself and the three method strings on a single method element nested inside a
 * methods element.
 */
package com.zendeno.frontend.settings.trigger;

import com.zendeno.frontend.profile.ProfileEvent;

import org.jdom.Element;

/**
 * Fires on each call of a method, given by class, name and JVM signature, e.g. "(I)V".
 */
public class MethodInvocationEvent extends ProfileEvent {
    private boolean ignoreRecursiveCalls = true;
    private String className = "";
    private String methodName = "";
    private String signature = "";

    public MethodInvocationEvent() {
        super("methodInvocation");
    }

    public boolean isIgnoreRecursiveCalls() {
        return ignoreRecursiveCalls;
    }

    public void setIgnoreRecursiveCalls(boolean ignoreRecursiveCalls) {
        notifyBooleanChanged("ignoreRecursiveCalls", this.ignoreRecursiveCalls, ignoreRecursiveCalls);
        this.ignoreRecursiveCalls = ignoreRecursiveCalls;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        notifyStringChanged("className", this.className, className);
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        notifyStringChanged("methodName", this.methodName, methodName);
        this.methodName = methodName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        notifyStringChanged("signature", this.signature, signature);
        this.signature = signature;
    }

    @Override
    public void load(Element element) {
        super.load(element);
        ignoreRecursiveCalls = readBoolean(element, "ignoreRecursiveCalls", ignoreRecursiveCalls);
        // A missing methods or method element leaves the three strings at their current values
        // instead of failing, e.g. a new instance loading an element without method data keeps
        // empty strings.
        Element methodsElement = element.getChild("methods");
        Element methodElement = methodsElement == null ? null : methodsElement.getChild("method");
        if (methodElement != null) {
            className = readString(methodElement, "className", className);
            methodName = readString(methodElement, "methodName", methodName);
            signature = readString(methodElement, "signature", signature);
        }
    }

    @Override
    public void save(Element element) {
        super.save(element);
        writeBoolean(element, "ignoreRecursiveCalls", ignoreRecursiveCalls);
        Element methodElement = new Element("method");
        writeString(methodElement, "className", className);
        writeString(methodElement, "methodName", methodName);
        writeString(methodElement, "signature", signature);
        // Exactly one method element is written, and load reads only the first method child, since
        // getChild returns the first match.
        element.addContent(new Element("methods").addContent(methodElement));
    }
}
