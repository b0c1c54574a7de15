package com.welneria.obf.graph.bend;

import com.welneria.obf.graph.geom.CostSource;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.geom.LabelInfo;

/**
 * A candidate: a square of some size at a position, belonging to an edge or a node. It is
 * committed when chosen.
 */
public class Vertex
{
	private final Distance position;
	private final double size;
	private final Attachment kind;
	boolean committed;

	public Vertex(Distance position, double size, Attachment kind)
	{
		this.position = position;
		this.size = size;
		this.kind = kind;
	}

	public CostSource getCostSource()
	{
		double h = size / 2;
		return new LabelInfo(new Distance(position.x - h, position.y - h), new Distance(position.x + h, position.y + h));
	}

	public void commit()
	{
		committed = true;
	}

	public double getSize()
	{
		return size;
	}

	public Distance getPosition()
	{
		return position;
	}

	public Attachment getKind()
	{
		return kind;
	}

	public String toString()
	{
		return "(" + position.x + ", " + position.y + ")" + (committed ? " committed" : "");
	}
}
