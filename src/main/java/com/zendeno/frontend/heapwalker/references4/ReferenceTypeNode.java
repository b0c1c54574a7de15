/*
 * Toolbar node for CumulatedReferencesView. After the inherited GraphNodeAction entries, it adds
 * the view's reference-holders and referenced-objects actions to the node group, then a separator.
 */
package com.zendeno.frontend.heapwalker.references4;

import com.guikit.swing.components.toolbar.ToolbarBuilder;

public class ReferenceTypeNode extends GraphNodeAction<CumulatedReferencesView>
{
    public ReferenceTypeNode(CumulatedReferencesView node)
    {
        super(node);
    }

    @Override
    protected void configure(ToolbarBuilder builder)
    {
        super.configure(builder);

        CumulatedReferencesView view = getNode();
        builder.add(view.getReferenceHoldersAction(), ToolbarBuilder.NODE_GROUP);
        builder.add(view.getReferencedObjectsAction(), ToolbarBuilder.NODE_GROUP);
        builder.addSeparator(ToolbarBuilder.NODE_GROUP);
    }
}
