package com.welneria.obf.coloring;

import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.base.ObjectIterator;

/**
 * A group of candidate vertices of which one is to be chosen; spilled when none could be.
 */
public class Register
{
	private final ItemList nodes;
	private boolean colored, spilled;

	public Register(ItemList nodes)
	{
		this.nodes = nodes;
	}

	public ItemList getNodes()
	{
		return nodes;
	}

	public void setColored(boolean colored)
	{
		this.colored = colored;
	}

	public boolean isColored()
	{
		return colored;
	}

	public void spill()
	{
		spilled = true;
	}

	public String toString()
	{
		StringBuffer s = new StringBuffer(colored ? "colored" : spilled ? "spilled" : "open");
		for (ObjectIterator it = nodes.iterator(); it.hasNext(); it.next())
		{
			s.append(' ').append(it.current());
		}
		return s.toString();
	}
}
