package com.welneria.obf.graph.data;

import com.welneria.obf.graph.util.Mapper;

/**
 * A provider of edge weights for path searches.
 */
public abstract class WeightFunction extends Mapper
{
	public abstract double weight(Object edge);

	public Object map(Object edge)
	{
		return new Double(weight(edge));
	}
}
