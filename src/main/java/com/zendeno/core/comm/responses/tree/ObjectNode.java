/*
 * Tree node for an object that keeps its NodeOwner, taken from the data item or supplied directly.
 * When supplied directly, the owner's name becomes the label and the item is a fresh
 * InstanceDataItem.
 */
package com.zendeno.core.comm.responses.tree;

import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.data.NodeOwner;

public class ObjectNode extends BaseNode
{
    private NodeOwner owner;

    public ObjectNode(String label, InstanceDataItem item)
    {
        super(label, item);
        owner = item.getOwner();
    }

    public ObjectNode(NodeOwner owner)
    {
        super(owner.getName(), new InstanceDataItem());
        this.owner = owner;
    }

    @Override
    public String getLabel()
    {
        // The label is the user object cast to String.
        return (String)getUserObject();
    }

    @Override
    public NodeOwner getOwner()
    {
        return owner;
    }
}
