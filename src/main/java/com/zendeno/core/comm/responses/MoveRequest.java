package com.zendeno.core.comm.responses;

import java.io.File;

/**
 * Asks the session to keep its heap dump analysis beside a saved snapshot file; the answer is
 * the backup made of an analysis that was in the way.
 */
public class MoveRequest extends Response
{
    private final File file;
    private File backupFile;

    public MoveRequest(File file)
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public File getBackupFile()
    {
        return backupFile;
    }

    public void setBackupFile(File backupFile)
    {
        this.backupFile = backupFile;
    }
}
