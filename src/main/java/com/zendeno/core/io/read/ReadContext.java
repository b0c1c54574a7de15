package com.zendeno.core.io.read;

/**
 * State shared while one snapshot is read. Thread ids keep their stored values.
 */
public class ReadContext
{
    public long mapThreadId(long threadId)
    {
        return threadId;
    }
}
