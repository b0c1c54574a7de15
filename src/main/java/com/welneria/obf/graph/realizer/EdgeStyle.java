/*
 * A mutable holder for one colour, which is black until setColor replaces it.
 */
package com.welneria.obf.graph.realizer;

import java.awt.Color;

public class EdgeStyle
{
	private Color color = Color.BLACK;

	public void setColor(Color color)
	{
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}
}
