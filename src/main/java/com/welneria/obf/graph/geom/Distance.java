package com.welneria.obf.graph.geom;

/**
 * A pair of numbers: a point (x, y) or an interval (start, end), both set from the same two
 * values.
 */
public class Distance
{
	public double x, y;
	public double start, end;

	public Distance(double a, double b)
	{
		x = start = a;
		y = end = b;
	}

	public double x()
	{
		return x;
	}

	public double y()
	{
		return y;
	}

	/**
	 * Euclidean distance from the position of the label to the point.
	 */
	public static double between(LabelInfo info, Distance point)
	{
		return Math.hypot(info.x() - point.x, info.y() - point.y);
	}
}
