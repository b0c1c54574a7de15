package com.zendeno.core.comm.responses.tree;

import com.zendeno.core.data.NodeOwner;
import com.zendeno.core.model.InstanceDataItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node whose user object is its label, for one class item.
 */
public class BaseNode extends DefaultMutableTreeNode
{
    private InstanceDataItem item;

    public BaseNode(String label, InstanceDataItem item)
    {
        super(label);
        this.item = item;
    }

    public String getLabel()
    {
        return String.valueOf(getUserObject());
    }

    public NodeOwner getOwner()
    {
        return item.getOwner();
    }
}
