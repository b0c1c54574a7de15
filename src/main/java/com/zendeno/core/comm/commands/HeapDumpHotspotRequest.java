package com.zendeno.core.comm.commands;

/**
 * Asks for the callers of an allocation hot spot of a heap snapshot, by the hot spot's id.
 */
public class HeapDumpHotspotRequest extends ExpandRequest
{
    public HeapDumpHotspotRequest(long id)
    {
        super(id);
    }
}
