package com.zendeno.core.comm.response;

import com.zendeno.core.comm.responses.Response;

import java.io.File;

/**
 * The outcome of saving a snapshot.
 */
public class SaveResponse extends Response {
    public enum Status {
        ERROR_OK, ERROR_GENERAL, ERROR_TEMP_FILE
    }

    private final Status status;
    private final File backupFile;
    private final File tempFile;

    /**
     * The backup file is where an entry in the way of the analysis cache was moved; the temp file
     * is where the snapshot went when the chosen file could not be written.
     */
    public SaveResponse(Status status, File backupFile, File tempFile) {
        this.status = status;
        this.backupFile = backupFile;
        this.tempFile = tempFile;
    }

    public Status getStatus() {
        return status;
    }

    public File getBackupFile() {
        return backupFile;
    }

    public File getTempFile() {
        return tempFile;
    }
}
