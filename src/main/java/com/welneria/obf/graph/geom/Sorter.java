/*
 * Copies the list's elements, sorts them by the left edge of their cost box, then for each element
 * scans only the later ones that start before its right edge, handing over the pairs whose
 * vertical ranges also overlap.
 */
package com.welneria.obf.graph.geom;

import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.base.ObjectIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sweep over CostSource elements: every pair whose boxes touch is handed to the comparator.
 */
public class Sorter
{
	public interface Comparator
	{
		public void compare(Object a, Object b);
	}

	public static void sort(ItemList list, Comparator comparator)
	{
		List sources = new ArrayList();
		for (ObjectIterator it = list.iterator(); it.hasNext(); it.next())
		{
			sources.add(it.current());
		}
		Collections.sort(sources, new java.util.Comparator()
		{
			public int compare(Object a, Object b)
			{
				return java.lang.Double.compare(((CostSource)a).getCostInfo().getMinX(), ((CostSource)b).getCostInfo().getMinX());
			}
		});
		for (int i = 0; i < sources.size(); i++)
		{
			LabelBox a = ((CostSource)sources.get(i)).getCostInfo();
			for (int j = i + 1; j < sources.size(); j++)
			{
				LabelBox b = ((CostSource)sources.get(j)).getCostInfo();
				// The list is sorted by left edge, so once b starts right of a's right edge every
				// later element does too; edges that only touch (equal values) still count.
				if (b.getMinX() > a.getMaxX())
				{
					break;
				}
				if (b.getMinY() <= a.getMaxY() && a.getMinY() <= b.getMaxY())
				{
					comparator.compare(sources.get(i), sources.get(j));
				}
			}
		}
	}
}
