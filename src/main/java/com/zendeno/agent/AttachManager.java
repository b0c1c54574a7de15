package com.zendeno.agent;

/**
 * Entry of the native library when it is loaded into a running JVM.
 */
public class AttachManager {

    static boolean attachMode = false;

    public static void attach() {
        attachMode = true;
        Agent.initAttach();
    }
}
