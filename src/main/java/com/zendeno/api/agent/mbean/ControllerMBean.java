/*
 * Management interface of the Controller MBean. Since no method starts with get, set or is, JMX
 * exposes every one as an operation, not an attribute; a new getter would appear as an attribute
 * instead.
 */
package com.zendeno.api.agent.mbean;

/**
 * Operations of the agent for JMX clients such as jpcontroller.
 */
public interface ControllerMBean {

    void startRecording(String category, boolean reset);

    void stopRecording(String category);

    void addBookmark(String description);

    String dumpHprof(String file, boolean live);

    void saveSnapshot(String file);

    void triggerHeapDump(boolean fullGc, boolean onlyRecordedObjects, boolean recordPrimitiveData, boolean calculateRetainedSizes);

    void triggerThreadDump();

    void startCallTracer(int cap, boolean recordFiltered, boolean reset);

    void stopCallTracer();

    void startMonitorRecording(int blockingThreshold, int waitingThreshold);

    void stopMonitorRecording();

    void enableTriggerGroup(boolean enabled, String groupId);

    void enableTriggers(boolean enabled);
}
