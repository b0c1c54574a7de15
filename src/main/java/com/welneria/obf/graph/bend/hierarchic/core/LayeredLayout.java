package com.welneria.obf.graph.bend.hierarchic.core;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.bend.hierarchic.LayoutOptions;

import java.util.HashSet;
import java.util.Set;

/**
 * Second layering pass: each item accepted under NodeRules.PHASE that is in no row yet gets a row
 * of its own, inserted above the first row whose mean centre lies below the item's centre.
 */
public class LayeredLayout
{
	public LayeredLayout(LayoutOptions options)
	{
	}

	public void apply(Diagram diagram, LayoutRowList rows, LayoutContextView context)
	{
		NodeFilter phase = diagram.getFilter(NodeRules.PHASE);
		Set placed = new HashSet();
		for (int i = 0; i < rows.size(); i++)
		{
			for (ItemIterator it = rows.get(i).items().itemIterator(); it.hasNext(); it.advance())
			{
				placed.add(it.next());
			}
		}
		for (ItemIterator it = diagram.nodes(); phase != null && it.hasNext(); it.advance())
		{
			Item item = it.next();
			if (placed.contains(item) || !phase.accepts(item))
			{
				continue;
			}
			int index = 0;
			while (index < rows.size() && meanCenter(diagram, rows.get(index)) <= diagram.centerY(item))
			{
				index++;
			}
			rows.create((byte)1, index).addItem(item);
			placed.add(item);
		}
	}

	private static double meanCenter(Diagram diagram, LayoutRow row)
	{
		double sum = 0;
		for (ItemIterator it = row.items().itemIterator(); it.hasNext(); it.advance())
		{
			sum += diagram.centerY(it.next());
		}
		return row.items().isEmpty() ? 0 : sum / row.items().size();
	}
}
