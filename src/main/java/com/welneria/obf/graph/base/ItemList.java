package com.welneria.obf.graph.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A singly linked list. A removed link keeps its successor, so a walk may go on from it.
 */
public class ItemList
{
	ItemLink first, last;
	private int size;

	public void add(Object o)
	{
		append(o);
	}

	public ItemLink append(Object o)
	{
		ItemLink link = new ItemLink(o);
		if (last == null)
		{
			first = link;
		}
		else
		{
			last.next = link;
		}
		last = link;
		size++;
		return link;
	}

	/**
	 * Appends all elements of the given list, for example the bend points of one edge segment.
	 */
	public void setPoint(ItemList points)
	{
		for (ItemLink l = points.first; l != null; l = l.next)
		{
			append(l.value);
		}
	}

	public ItemLink firstLink()
	{
		return first;
	}

	public void removeLink(ItemLink link)
	{
		ItemLink before = null;
		for (ItemLink l = first; l != link; l = l.next)
		{
			before = l;
		}
		if (before == null)
		{
			first = link.next;
		}
		else
		{
			before.next = link.next;
		}
		if (last == link)
		{
			last = before;
		}
		size--;
	}

	public int size()
	{
		return size;
	}

	public ObjectIterator iterator()
	{
		return new Cursor(toList());
	}

	List toList()
	{
		List list = new ArrayList(size);
		for (ItemLink l = first; l != null; l = l.next)
		{
			list.add(l.value);
		}
		return list;
	}
}
