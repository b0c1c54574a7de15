package com.zendeno.core.comm.commands;

/**
 * Asks for the children of a node of a call tree, by the node's id.
 */
public class ExpandRequest extends LongMessage
{
    public ExpandRequest(long id)
    {
        super(id);
    }
}
