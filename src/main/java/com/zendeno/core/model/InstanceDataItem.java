package com.zendeno.core.model;

import com.zendeno.core.data.NodeOwner;

/**
 * A class of the heap model.
 */
public class InstanceDataItem
{
    private NodeOwner owner;

    public NodeOwner getOwner()
    {
        return owner;
    }
}
