/*
 * Standard MBean whose operations each forward unchanged to the static method of the same name in
 * com.zendeno.api.agent.Controller, so JMX clients and trigger actions drive the agent through the
 * same code. JMX pairs this class with ControllerMBean by name, so both must be renamed together.
 */
package com.zendeno.api.agent.mbean;

/**
 * The agent's MBean, com.zendeno.api.agent.mbean:type=Controller. Hands every operation to the
 * agent's Controller.
 */
public class Controller implements ControllerMBean {

    public void startRecording(String category, boolean reset) {
        // For cpu and allocation, this also switches the agent's recording flag before the native
        // record call.
        com.zendeno.api.agent.Controller.startRecording(category, reset);
    }

    public void stopRecording(String category) {
        com.zendeno.api.agent.Controller.stopRecording(category);
    }

    public void addBookmark(String description) {
        com.zendeno.api.agent.Controller.addBookmark(description);
    }

    public String dumpHprof(String file, boolean live) {
        // The path or null goes back to the JMX client as it is.
        return com.zendeno.api.agent.Controller.dumpHprof(file, live);
    }

    public void saveSnapshot(String file) {
        com.zendeno.api.agent.Controller.saveSnapshot(file);
    }

    public void triggerHeapDump(boolean fullGc, boolean onlyRecordedObjects, boolean recordPrimitiveData, boolean calculateRetainedSizes) {
        com.zendeno.api.agent.Controller.triggerHeapDump(fullGc, onlyRecordedObjects, recordPrimitiveData, calculateRetainedSizes);
    }

    public void triggerThreadDump() {
        com.zendeno.api.agent.Controller.triggerThreadDump();
    }

    public void startCallTracer(int cap, boolean recordFiltered, boolean reset) {
        com.zendeno.api.agent.Controller.startCallTracer(cap, recordFiltered, reset);
    }

    public void stopCallTracer() {
        com.zendeno.api.agent.Controller.stopCallTracer();
    }

    public void startMonitorRecording(int blockingThreshold, int waitingThreshold) {
        com.zendeno.api.agent.Controller.startMonitorRecording(blockingThreshold, waitingThreshold);
    }

    public void stopMonitorRecording() {
        com.zendeno.api.agent.Controller.stopMonitorRecording();
    }

    public void enableTriggerGroup(boolean enabled, String groupId) {
        // Trigger enablement goes to TriggerManager rather than to the native engine.
        com.zendeno.api.agent.Controller.enableTriggerGroup(enabled, groupId);
    }

    public void enableTriggers(boolean enabled) {
        // Sets the global switch TriggerManager.globalEnabled directly.
        com.zendeno.api.agent.Controller.enableTriggers(enabled);
    }
}
