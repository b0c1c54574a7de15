/*
 * Marks a vertex as belonging to the given node.
 */
package com.welneria.obf.graph.bend;

import com.welneria.obf.graph.base.Item;

public class NodeAttachment extends Attachment
{
	public final Item node;

	public NodeAttachment(Item node)
	{
		this.node = node;
	}
}
