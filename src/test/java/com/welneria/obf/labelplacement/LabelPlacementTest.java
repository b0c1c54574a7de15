/*
 * Checks LabelPlacer and OverlapResolver. LabelPlacer sorts items into rows and reserves a band
 * for label items between neighbour rows, and OverlapResolver yields candidate lines for label
 * slots. Label items are singled out by a filter stored on the diagram under
 * ObfBendingVersion.filterKey.
 */
package com.welneria.obf.labelplacement;

import static org.junit.Assert.*;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.bend.border.ItemFilter;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.geom.LabelBox;
import com.welneria.obf.graph.util.Mapper;

import java.util.SortedSet;

import org.junit.Test;

public class LabelPlacementTest
{
	/**
	 * Every helper node is 20 wide at x 0; only its y and height vary.
	 */
	static Item node(Diagram d, double y, double h)
	{
		Item i = d.createNode();
		i.setSize(20, h);
		i.setLocation(0, y);
		return i;
	}

	@Test
	public void labelGetsTheBandBetweenItsNeighbourRows()
	{
		Diagram d = new Diagram();
		Item a = node(d, 0, 20), b = node(d, 0, 20), c = node(d, 200, 20);
		final Item label = node(d, 30, 10);
		d.createEdge(a, b);
		d.createEdge(b, c);
		// The self-loop on label is one of the three edges the count below expects.
		d.createEdge(label, label);
		// Only the label item passes; this Mapper overrides accept rather than map.
		d.setFilter(ObfBendingVersion.filterKey, new Mapper()
		{
			public boolean accept(Object o)
			{
				return o == label;
			}
		});
		// The 5 is the margin the expected band below is built from.
		LabelPlacer placer = new LabelPlacer(5);
		placer.layout(d, new ItemFilter(d));
		// rows a, label, b, c: the first pass stacks a, b, c 20 + 30 apart, the second inserts the label
		assertEquals(0, placer.rowOf(a));
		assertEquals(1, placer.rowOf(label));
		assertEquals(2, placer.rowOf(b));
		assertEquals(50, b.getY(), 1e-9);
		// The placer leaves no extra nodes or edges once it is done.
		assertEquals(4, d.nodeCount());
		assertEquals(3, d.edgeCount());
		LabelBox box = placer.placementBox(label, d, null);
		// from the bottom of row a plus margin (25) to the top of row b minus margin (45)
		assertEquals(25, box.getY(), 1e-9);
		// 45 - 25 = 20.
		assertEquals(20, box.getHeight(), 1e-9);
	}

	@Test
	public void candidateLinesComePreferredFirstThenByCost()
	{
		Diagram d = new Diagram();
		Item p = d.createNode(), q = d.createNode();
		p.setSize(10, 10);
		p.setLocation(45, 95);
		q.setSize(10, 10);
		q.setLocation(-5, -5);
		ItemSet first = new ItemSet(), second = new ItemSet();
		first.add(p);
		second.add(q);
		// p's centre is (50, 100) and q's is (0, 0), both inside the 200 by 200 region.
		SortedSet lines = new OverlapResolver().resolve(d, first, second, new SlotAccess.Region(0, 0, 200, 200), new Distance(0, 100), true);
		assertEquals(2, lines.size());
		LabelSlot.Entry best = (LabelSlot.Entry)lines.first();
		assertTrue(best.isPreferred());
		assertEquals(100, best.from.y, 1e-9);
		// The set puts the preferred entry first, so first() is the line through y 100 and last()
		// is the other entry, with cost 50.
		assertEquals(50, ((LabelSlot.Entry)lines.last()).cost());
	}
}
