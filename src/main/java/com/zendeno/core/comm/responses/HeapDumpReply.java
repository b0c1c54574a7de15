package com.zendeno.core.comm.responses;

import java.io.File;

/**
 * The agent's answer to a heap dump request: its result code and the dump file.
 */
public class HeapDumpReply extends Response
{
    private final File file;

    public HeapDumpReply(int code, File file)
    {
        this.code = code;
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }
}
