/*
 * Iterates over an array copied from the collection at construction, so later changes to that
 * collection do not affect the iteration. The position moves on lazily, which lets both loop
 * styles in use step once per turn.
 */
package com.welneria.obf.graph.base;

import java.util.Collection;

/**
 * The iterator of all lists and graphs, over a snapshot (see ObjectIterator).
 */
class Cursor implements ObjectIterator
{
	private final Object[] elements;
	private int index;
	/**
	 * Set by next; the index moves forward on the following hasNext, current or advance.
	 */
	private boolean pending;

	Cursor(Collection c)
	{
		elements = c.toArray();
	}

	private void settle()
	{
		if (pending)
		{
			pending = false;
			index++;
		}
	}

	public boolean hasNext()
	{
		settle();
		return index < elements.length;
	}

	public boolean valid()
	{
		return hasNext();
	}

	public Object current()
	{
		settle();
		return elements[index];
	}

	public Object next()
	{
		pending = true;
		return elements[index];
	}

	public void advance()
	{
		// For [a, b], next returns a and then advance moves to b once. Without a next call,
		// advance steps once by itself. A call of next or current past the end throws
		// ArrayIndexOutOfBoundsException.
		if (!pending)
		{
			index++;
		}
		settle();
	}

	static class Items extends Cursor implements ItemIterator
	{
		Items(Collection c)
		{
			super(c);
		}

		public Item current()
		{
			return (Item)super.current();
		}

		public Item item()
		{
			return current();
		}

		public Item next()
		{
			return (Item)super.next();
		}
	}

	static class Edges extends Cursor implements EdgeIterator
	{
		Edges(Collection c)
		{
			super(c);
		}

		public Edge edge()
		{
			return (Edge)current();
		}

		public Edge next()
		{
			return (Edge)super.next();
		}
	}
}
