/*
 * Carries a ProfilerSettings object as a reply; the constructor stores the reference once, and
 * getConfig returns that same object.
 */
package com.zendeno.core.comm.response;

import com.zendeno.core.comm.commands.ProfilerSettings;
import com.zendeno.core.comm.responses.Response;

/**
 * The profiling settings the agent actually runs with.
 */
public class ConfigResponse extends Response {
    private final ProfilerSettings config;

    public ConfigResponse(ProfilerSettings config) {
        this.config = config;
    }

    public ProfilerSettings getConfig() {
        return config;
    }
}
