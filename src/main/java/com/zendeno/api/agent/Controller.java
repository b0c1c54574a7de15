package com.zendeno.api.agent;

import com.zendeno.agent.Agent;
import com.zendeno.agent.triggers.TriggerManager;

/**
 * Controls the profiling agent from inside the profiled JVM. Used by the trigger actions and the
 * Controller MBean. The profiling engine itself is native.
 */
public class Controller {

    /**
     * Decides which part of a request URL is recorded in the URL annotations.
     */
    public interface HTTPRequestResolver {
        String getSignificantPart(String requestUri, String queryString);
    }

    /**
     * @param category one of telemetry, thread, allocation, cpu, methodStats, monitors
     */
    public static void startRecording(String category, boolean reset) {
        if (category.equals("cpu")) {
            Agent.setCpuRecording(true, true);
        }
        else if (category.equals("allocation")) {
            Agent.setAllocRecording(true, true);
        }
        record(category, true, reset);
    }

    public static void stopRecording(String category) {
        if (category.equals("cpu")) {
            Agent.setCpuRecording(false, true);
        }
        else if (category.equals("allocation")) {
            Agent.setAllocRecording(false, true);
        }
        record(category, false, false);
    }

    public static void addBookmark(String description) {
        Agent.addBookmark(description);
    }

    /**
     * @return the absolute path of the written HPROF file, or null
     */
    public static String dumpHprof(String file, boolean live) {
        return Agent.triggerHprofDump(file, live);
    }

    public static void enableTriggerGroup(boolean enabled, String groupId) {
        TriggerManager.setGroupEnabled(enabled, groupId);
    }

    public static void enableTriggers(boolean enabled) {
        TriggerManager.globalEnabled = enabled;
    }

    private static native void record(String category, boolean enable, boolean reset);

    public static native void saveSnapshot(String file);

    public static native void triggerHeapDump(boolean fullGc, boolean onlyRecordedObjects, boolean recordPrimitiveData,
                                              boolean calculateRetainedSizes);

    public static native void triggerThreadDump();

    public static native void startCallTracer(int cap, boolean recordFiltered, boolean reset);

    public static native void stopCallTracer();

    public static native void startMonitorRecording(int blockingThreshold, int waitingThreshold);

    public static native void stopMonitorRecording();
}
