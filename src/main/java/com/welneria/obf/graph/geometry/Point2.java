package com.welneria.obf.graph.geometry;

/**
 * A pin point of a side of a node: offset along the side, side length and the offset of the side.
 */
public class Point2
{
	final double offset, length, side;

	public Point2(double offset, double length, double side)
	{
		this.offset = offset;
		this.length = length;
		this.side = side;
	}
}
