package com.welneria.obf.graph.geom;

/**
 * Something that takes room: the box it covers.
 */
public interface CostSource
{
	public LabelBox getCostInfo();
}
