package com.welneria.obf.graph.bend.hierarchic.core;

/**
 * The rows of a layering, top to bottom.
 */
public interface LayoutRowList
{
	public LayoutRow create(byte side, int index);

	public LayoutRow get(int index);

	public int size();
}
