package com.welneria.obf.graph.bend.hierarchic;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutContextView;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutRow;
import com.welneria.obf.graph.bend.hierarchic.core.LayoutRowList;

import java.util.HashMap;
import java.util.Map;

/**
 * First layering pass: puts every item one row below its lowest predecessor (longest path,
 * self-loops left out, cycles cut at the node count), appends the rows and places them top
 * down, items side by side, with the spacing between them.
 */
public class LayoutStrategy
{
	private double spacing;

	public void setSpacing(double spacing)
	{
		this.spacing = spacing;
	}

	public void apply(Diagram diagram, LayoutRowList rows, LayoutContextView context)
	{
		Map layer = new HashMap();
		int n = diagram.nodeCount();
		int last = -1;
		for (ItemIterator it = diagram.nodes(); it.hasNext(); it.advance())
		{
			layer.put(it.next(), new Integer(0));
		}
		for (int pass = 0; pass < n; pass++)
		{
			for (EdgeIterator it = diagram.edges(); it.hasNext(); it.advance())
			{
				Edge e = it.next();
				int below = Math.min(n - 1, ((Integer)layer.get(e.sourceItem())).intValue() + 1);
				if (!e.isMarked() && below > ((Integer)layer.get(e.targetItem())).intValue())
				{
					layer.put(e.targetItem(), new Integer(below));
				}
			}
		}
		int first = rows.size();
		double y = 0;
		for (ItemIterator it = diagram.nodes(); it.hasNext(); it.advance())
		{
			last = Math.max(last, ((Integer)layer.get(it.next())).intValue());
		}
		for (int i = 0; i <= last; i++)
		{
			LayoutRow row = rows.create((byte)0, first + i);
			double x = 0, height = 0;
			for (ItemIterator it = diagram.nodes(); it.hasNext(); it.advance())
			{
				Item item = it.next();
				if (((Integer)layer.get(item)).intValue() == i)
				{
					row.addItem(item);
					item.setLocation(x, y);
					x += item.getWidth() + spacing;
					height = Math.max(height, item.getHeight());
				}
			}
			y += height + spacing;
		}
	}
}
