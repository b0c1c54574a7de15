package com.welneria.obf.graph.bend.border;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.builder.GraphBuilder;

import java.awt.geom.Rectangle2D;

/**
 * Gives every item that passes the filter and has items belonging to it the box its border
 * style computes around them.
 */
abstract class BorderStep
{
	private Border style;

	public void setStyle(Border style)
	{
		this.style = style;
	}

	public Border getStyle()
	{
		return style;
	}

	abstract boolean filter(Item node, BorderPredicate filter);

	public void apply(Diagram diagram)
	{
		ItemFilter items = new ItemFilter(diagram);
		for (ItemIterator it = diagram.nodes(); it.hasNext(); it.advance())
		{
			frame(diagram, items, it.next());
		}
		items.release();
	}

	/**
	 * Frames the groups among the corner's members first, then the corner around them.
	 */
	private void frame(Diagram diagram, ItemFilter items, Item corner)
	{
		if (!filter(corner, items))
		{
			return;
		}
		GraphBuilder builder = new GraphBuilder(diagram);
		ItemSet children = new ItemSet();
		for (ItemIterator c = diagram.nodes(); c.hasNext(); c.advance())
		{
			Item child = c.next();
			if (items.ownerOf(child) == corner)
			{
				frame(diagram, items, child);
				builder.add(child);
				children.add(child);
			}
		}
		if (children.isEmpty())
		{
			return;
		}
		Rectangle2D box = style.bounds((Diagram)builder.build(), corner, children);
		corner.setLocation(box.getX(), box.getY());
		corner.setSize(box.getWidth(), box.getHeight());
	}
}
