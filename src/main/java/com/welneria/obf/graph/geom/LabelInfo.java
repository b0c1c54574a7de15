package com.welneria.obf.graph.geom;

/**
 * The span between two points: a path segment or a label box from corner to corner. Its position
 * is the midpoint.
 */
public class LabelInfo implements CostSource
{
	final Distance from, to;

	public LabelInfo(Distance from, Distance to)
	{
		this.from = from;
		this.to = to;
	}

	public Distance position()
	{
		return new Distance((from.x + to.x) / 2, (from.y + to.y) / 2);
	}

	public double x()
	{
		return position().x;
	}

	public double y()
	{
		return position().y;
	}

	public LabelBox getCostInfo()
	{
		return new LabelBox(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.abs(to.x - from.x), Math.abs(to.y - from.y));
	}
}
