/*
 * Marks a vertex as belonging to the given edge.
 */
package com.welneria.obf.graph.bend;

import com.welneria.obf.graph.base.Edge;

public class EdgeAttachment extends Attachment
{
	public final Edge edge;

	public EdgeAttachment(Edge edge)
	{
		this.edge = edge;
	}
}
