/*
 * One link of an ItemList; next stays set after removeLink, so a walk from a removed link can go
 * on.
 */
package com.welneria.obf.graph.base;

public class ItemLink
{
	Object value;
	ItemLink next;

	ItemLink(Object value)
	{
		this.value = value;
	}

	public Object value()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public ItemLink next()
	{
		return next;
	}
}
