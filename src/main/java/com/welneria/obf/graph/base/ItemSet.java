/*
 * An ItemList of items with typed ends and iterators; first() and last() throw
 * NullPointerException when empty, so check isEmpty first.
 */
package com.welneria.obf.graph.base;

public class ItemSet extends ItemList
{
	public Item first()
	{
		return (Item)first.value;
	}

	public Item last()
	{
		return (Item)last.value;
	}

	public boolean isEmpty()
	{
		return size() == 0;
	}

	public ItemIterator iterator()
	{
		return new Cursor.Items(toList());
	}

	public ItemIterator itemIterator()
	{
		return iterator();
	}
}
