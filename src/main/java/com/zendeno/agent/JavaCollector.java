package com.zendeno.agent;

import java.util.Map;

/**
 * Handed to the native side, which reads the collected data from it. The agent keeps the
 * annotations of each call tree node here, keyed by the node id.
 */
public class JavaCollector {

    final Map payloads;

    public JavaCollector(Map payloads) {
        this.payloads = payloads;
    }
}
