/*
 * A linked list of edges whose iterators walk a copy, so the list may change during a walk.
 */
package com.welneria.obf.graph.base;

public class EdgeList extends ItemList
{
	public EdgeIterator iterator()
	{
		return new Cursor.Edges(toList());
	}

	public EdgeIterator edgeIterator()
	{
		return iterator();
	}
}
