/*
 * Gives each thread's chain of entered methods a compact node id that all threads share. Entering
 * a method finds or creates the child of the current node for that class and method, and leaving
 * moves back to the parent. Ids are handed out in order from 1 under one lock, and parentIds holds
 * the parent of id n at index n - 1. The three volatile flags only store the recording switches
 * that other code sets and reads.
 */
package com.zendeno.agent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Called from instrumented methods. Keeps the recording switches and, per thread, the call tree
 * node of the running method; node 0 is the root.
 */
public class InstrumentationCallee {

    private static volatile boolean allocRecording = false;
    private static volatile boolean callTreeRecording = false;
    private static volatile boolean annotationRecording = false;

    /**
     * Maps a key built from the parent id, class id and method id to the child id; childIds and
     * parentIds are both guarded by the childIds lock.
     */
    private static final HashMap childIds = new HashMap();
    private static final ArrayList parentIds = new ArrayList();

    /**
     * A one-element array per thread lets the id be changed in place without calling set; it
     * starts at 0, the root.
     */
    private static final ThreadLocal currentNode = new ThreadLocal() {
        protected Object initialValue() {
            return new long[1];
        }
    };

    public static void setAllocRecording(boolean enable) {
        allocRecording = enable;
    }

    public static boolean isAllocRecording() {
        return allocRecording;
    }

    public static void setCallTreeRecording(boolean enable) {
        callTreeRecording = enable;
    }

    public static boolean isCallTreeRecording() {
        return callTreeRecording;
    }

    public static void setAnnotationRecording(boolean enable) {
        annotationRecording = enable;
    }

    static boolean isAnnotationRecording() {
        return annotationRecording;
    }

    static long getCallTreeId() {
        return ((long[])currentNode.get())[0];
    }

    public static void __zendeno_filter_enterMethod(short classId, short methodId, short flags) {
        long[] node = (long[])currentNode.get();
        // For example, parent 5, class 3 and method 7 give 5 << 32 | 3 << 16 | 7; the 0xffff masks
        // stop negative shorts from spreading sign bits into the other fields.
        Long key = new Long(node[0] << 32 | (classId & 0xffffL) << 16 | (methodId & 0xffffL));
        synchronized (childIds) {
            Long id = (Long)childIds.get(key);
            if (id == null) {
                parentIds.add(new Long(node[0]));
                // The new id equals the new list size, so the first child gets id 1 and its parent
                // is found again at index id - 1.
                id = new Long(parentIds.size());
                childIds.put(key, id);
            }
            node[0] = id.longValue();
        }
    }

    public static void __zendeno_filter_exitMethod(short classId, short methodId) {
        long[] node = (long[])currentNode.get();
        // At the root there is no parent, so an exit with no matching enter leaves the thread at
        // 0.
        if (node[0] > 0) {
            synchronized (childIds) {
                // The lock is needed because another thread may be adding to parentIds at the same
                // time.
                node[0] = ((Long)parentIds.get((int)node[0] - 1)).longValue();
            }
        }
    }
}
