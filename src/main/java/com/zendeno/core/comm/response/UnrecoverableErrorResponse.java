package com.zendeno.core.comm.response;

import com.zendeno.core.comm.responses.Response;

import java.io.File;

/**
 * An error that ended the session, with the heap dump analysis it may have damaged.
 */
public class UnrecoverableErrorResponse extends Response {
    private final Throwable throwable;
    private final File file;

    public UnrecoverableErrorResponse(Throwable throwable, File file) {
        this.throwable = throwable;
        this.file = file;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public File getFile() {
        return file;
    }
}
