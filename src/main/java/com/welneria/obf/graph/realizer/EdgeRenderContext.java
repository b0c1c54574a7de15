package com.welneria.obf.graph.realizer;

import com.welneria.obf.graph.base.Edge;

/**
 * The edge whose label is being drawn.
 */
public class EdgeRenderContext
{
	private final Edge edge;

	public EdgeRenderContext(Edge edge)
	{
		this.edge = edge;
	}

	public Edge getEdge()
	{
		return edge;
	}
}
