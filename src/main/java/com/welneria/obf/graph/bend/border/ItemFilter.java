package com.welneria.obf.graph.bend.border;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.NodeFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the border items of a diagram (accepted under STYLE_KEY) and which items belong to
 * which through their ids and values.
 */
public class ItemFilter implements BorderPredicate
{
	private final Diagram diagram;
	private final Map ids = new HashMap();

	public ItemFilter(Diagram diagram)
	{
		this.diagram = diagram;
		NodeFilter idKey = diagram.getFilter(BorderKeys.ID_KEY);
		for (ItemIterator it = diagram.nodes(); idKey != null && it.hasNext(); it.advance())
		{
			Item item = it.next();
			ids.put(idKey.get(item), item);
		}
	}

	/**
	 * True when the diagram has ids and values.
	 */
	public static boolean isEligible(Diagram diagram)
	{
		return diagram.getFilter(BorderKeys.ID_KEY) != null && diagram.getFilter(BorderKeys.VALUE_KEY) != null;
	}

	public boolean matches(Item item)
	{
		NodeFilter style = diagram.getFilter(BorderKeys.STYLE_KEY);
		return style != null && style.test(item);
	}

	/**
	 * Border items are left out of label placement.
	 */
	public boolean excludes(Item item)
	{
		return matches(item);
	}

	/**
	 * The item whose id the given item's value names, or null.
	 */
	Item ownerOf(Item item)
	{
		NodeFilter valueKey = diagram.getFilter(BorderKeys.VALUE_KEY);
		Object value = valueKey == null ? null : valueKey.get(item);
		return value == null ? null : (Item)ids.get(value);
	}

	/**
	 * True when another item of the diagram belongs to this one.
	 */
	public boolean isMarked(Item item)
	{
		for (ItemIterator it = diagram.nodes(); it.hasNext(); it.advance())
		{
			if (ownerOf(it.next()) == item)
			{
				return true;
			}
		}
		return false;
	}

	public void release()
	{
		ids.clear();
	}
}
