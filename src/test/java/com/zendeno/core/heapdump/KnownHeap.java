/*
 * Builds a heap of known shape and dumps it, so tests can check their results against these
 * constants: a static map of ENTRIES keys, each holding an Item with its own name string, and a
 * singly linked chain of LINKS nodes reachable from a static field.
 */
package com.zendeno.core.heapdump;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * Run in its own JVM: fills the heap with known objects and writes an HPROF dump to args[0].
 */
public class KnownHeap {
    public static final int ENTRIES = 2000;
    public static final int LINKS = 50;

    static class Item {
        int value;
        String name;

        Item(int value) {
            this.value = value;
            this.name = "item" + value;
        }
    }

    static class Link {
        Link next;
    }

    static Map<String, Item> registry = new HashMap<String, Item>();
    static Link chain;
    static int[] numbers = new int[1000];

    public static void main(String[] args) throws Exception {
        // Each entry adds a key string, an Item and its name string, all reachable only through
        // the registry map.
        for (int i = 0; i < ENTRIES; i++) {
            registry.put("key" + i, new Item(i));
        }
        for (int i = 0; i < LINKS; i++) {
            Link link = new Link();
            link.next = chain;
            chain = link;
        }
        // The second argument true makes dumpHeap write only live objects, so what the dump holds
        // is what the static fields still reach.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], true);
    }
}
