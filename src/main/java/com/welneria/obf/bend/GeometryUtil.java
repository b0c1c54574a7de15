package com.welneria.obf.bend;

import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;

import java.awt.geom.Rectangle2D;

public class GeometryUtil
{
	/**
	 * Throws if a node has a negative or undefined size.
	 */
	public static void validate(Diagram diagram)
	{
		for (ItemIterator it = diagram.nodes(); it.hasNext(); it.advance())
		{
			Item item = it.next();
			if (!(item.getWidth() >= 0 && item.getHeight() >= 0))
			{
				throw new IllegalArgumentException("Node " + item.getIndex() + " has no valid size");
			}
		}
	}

	/**
	 * The union of the bounds of the items.
	 */
	public static Rectangle2D bounds(Diagram diagram, ItemIterator it)
	{
		return itemBounds(diagram, it, 0, false);
	}

	/**
	 * The union of the bounds of the items; collapsed items count as their centre grown by
	 * spacing. With no items, an empty rectangle at the origin.
	 */
	public static Rectangle2D itemBounds(Diagram diagram, ItemIterator it, double spacing, boolean collapsed)
	{
		Rectangle2D result = null;
		for (; it.hasNext(); it.advance())
		{
			Item item = it.next();
			Rectangle2D r = collapsed
				? new Rectangle2D.Double(diagram.centerX(item) - spacing, diagram.centerY(item) - spacing, 2 * spacing, 2 * spacing)
				: new Rectangle2D.Double(item.getX(), item.getY(), item.getWidth(), item.getHeight());
			if (result == null)
			{
				result = r;
			}
			else
			{
				result.add(r);
			}
		}
		return result == null ? new Rectangle2D.Double() : result;
	}
}
