package com.zendeno.core.comm.commands;

/**
 * Asks for the call graph around a method, by the method's id.
 */
public class MethodGraphRequest extends ExpandRequest
{
    public MethodGraphRequest(long id)
    {
        super(id);
    }
}
