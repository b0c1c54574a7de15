package com.zendeno.core.comm.internal;

import java.io.IOException;

/**
 * A heap dump file that cannot be read.
 */
public class HeapDumpException extends IOException
{
    public HeapDumpException(String message)
    {
        super(message);
    }
}
