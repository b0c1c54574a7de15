package com.zendeno.frontend.views;

/**
 * A view that wants the data of a poll, named "cpu", "threads", "heapUsage", "allObjects",
 * "allocations", "monitorCurrent", "monitorHistory" or "telemetry".
 */
public interface Trigger {

    boolean matches(String name);
}
