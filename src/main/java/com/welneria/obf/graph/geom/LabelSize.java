/*
 * Immutable label dimensions; getWidth and width, like getHeight and height, return the same
 * stored value.
 */
package com.welneria.obf.graph.geom;

public class LabelSize
{
	private final double width, height;

	public LabelSize(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	public double width()
	{
		return width;
	}

	public double height()
	{
		return height;
	}
}
