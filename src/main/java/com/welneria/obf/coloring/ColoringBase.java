package com.welneria.obf.coloring;

import com.welneria.obf.graph.bend.Solver;
import com.welneria.obf.graph.bend.Vertex;
import com.welneria.obf.graph.geom.LabelBox;

/**
 * Base of the colourings: the solver in use and what spilling a vertex costs.
 */
public abstract class ColoringBase
{
	int interruptFlag;
	boolean baseEnabled;
	private Solver allocator;

	public Solver getAllocator()
	{
		return allocator;
	}

	public void setAllocator(Solver allocator)
	{
		this.allocator = allocator;
	}

	/**
	 * The area the vertex covers.
	 */
	public double spillCost(Vertex vertex)
	{
		LabelBox box = vertex.getCostSource().getCostInfo();
		return box.getWidth() * box.getHeight();
	}
}
