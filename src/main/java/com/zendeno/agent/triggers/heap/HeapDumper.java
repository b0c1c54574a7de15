package com.zendeno.agent.triggers.heap;

import java.lang.management.ManagementFactory;

import com.sun.management.HotSpotDiagnosticMXBean;

/**
 * Writes HPROF heap dumps through the HotSpot diagnostic MXBean.
 */
public class HeapDumper {

    /**
     * @param live only objects that are reachable, after a full GC
     * @param overwrite replace an existing file, which otherwise makes the dump fail
     */
    public static boolean dump(String absoluteFile, boolean live, boolean overwrite) {
        try {
            if (overwrite) {
                new java.io.File(absoluteFile).delete();
            }
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(absoluteFile, live);
            return true;
        }
        catch (Throwable t) {
            System.err.println("ZendeNo> HPROF heap dump to " + absoluteFile + " failed: " + t);
            return false;
        }
    }
}
