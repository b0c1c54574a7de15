package com.zendeno.core.comm.response;

import com.zendeno.core.comm.responses.Response;

/**
 * Whether the agent wrote the HPROF heap dump, and where.
 */
public class HprofSaveResponse extends Response {
    private final boolean saved;
    private final String file;

    public HprofSaveResponse(boolean saved, String file) {
        this.saved = saved;
        this.file = file;
    }

    public boolean isSaved() {
        return saved;
    }

    public String getFile() {
        return file;
    }
}
