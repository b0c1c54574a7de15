package com.welneria.obf.graph.realizer;

import com.welneria.obf.realizer.Node;

import java.awt.Graphics2D;

/**
 * The realizer a Graph gives each node: a copy of the graph's default style.
 */
public class NodeStyle extends Node
{
	public NodeStyle()
	{
	}

	public NodeStyle(Node template)
	{
		super(template);
	}

	public Node createCopy(Node template)
	{
		return new NodeStyle(template);
	}

	public void paintNode(Graphics2D g)
	{
		paintUnderlay(g);
		if (shouldPaintShape(this, g))
		{
			paintShape(g);
		}
		paintLabels(g);
		paintOverlay(g);
	}
}
