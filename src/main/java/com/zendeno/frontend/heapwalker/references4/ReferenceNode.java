/*
 * Toolbar node for CumulatedOutView. After the inherited GraphNodeAction entries, it adds the
 * owning context's action to the node group and closes the group with a separator.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.guikit.swing.components.toolbar.ToolbarBuilder;

public class ReferenceNode extends GraphNodeAction<CumulatedOutView>
{
    public ReferenceNode(CumulatedOutView node)
    {
        super(node);
    }

    @Override
    protected void configure(ToolbarBuilder builder)
    {
        super.configure(builder);

        builder.add(getNode().getContext().getAction(), ToolbarBuilder.NODE_GROUP);
        builder.addSeparator(ToolbarBuilder.NODE_GROUP);
    }
}
