/*
 * Drives GraphColoring over a two-node diagram with one register holding two candidate vertices
 * and one register holding none. InOrder commits vertices in conflict-graph node order and counts
 * calls to the interference and preference hooks before passing them on. That lets the test see
 * which constraints colorGraph derived from the diagram.
 */
package com.welneria.obf.coloring;

import static org.junit.Assert.*;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.bend.NodeAttachment;
import com.welneria.obf.graph.bend.Vertex;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.geom.LabelBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GraphColoringTest
{
	/** Commits the vertices in the order of the conflict graph. */
	static class InOrder extends GraphColoring
	{
		final List preferred = new ArrayList();
		int conflicts;

		/**
		 * Takes the conflict graph's nodes in iteration order with no sorting, so commit order
		 * follows the node order of conflictGraph.
		 */
		ItemSet buildOrder(Register[] registers)
		{
			ItemSet order = new ItemSet();
			for (ItemIterator it = conflictGraph.nodes(); it.hasNext(); it.advance())
			{
				order.add(it.next());
			}
			return order;
		}

		protected void addInterferenceCost(Vertex a, Vertex b, Edge edge)
		{
			conflicts++;
			super.addInterferenceCost(a, b, edge);
		}

		protected void addPreference(Vertex vertex, Item item, LabelBox box)
		{
			preferred.add(item);
			super.addPreference(vertex, item, box);
		}
	}

	@Test
	public void colorsRegistersFromTheConstraintsOfTheDiagram()
	{
		Diagram d = new Diagram();
		Item n = d.createNode(), m = d.createNode();
		n.setSize(10, 10);
		m.setSize(10, 10);
		m.setLocation(20, 0);
		ItemList candidates = new ItemList();
		// (25, 5) lies inside m, which spans x 20 to 30 and y 0 to 10, though the vertex is
		// attached to n; that is why m is recorded as a preferred item.
		Vertex onM = new Vertex(new Distance(25, 5), 2, new NodeAttachment(n));
		candidates.add(onM);
		// Only 0.5 from the first candidate, so the two overlap and produce the single
		// interference counted below.
		candidates.add(new Vertex(new Distance(25.5, 5), 2, new NodeAttachment(n)));
		// The register built from an empty list has nothing to color and ends as spilled.
		Register placed = new Register(candidates), empty = new Register(new ItemList());
		InOrder coloring = new InOrder();
		coloring.colorGraph(d, new Register[] { placed, empty });
		// the vertex lying on the other node prefers it; the two candidates overlap
		assertEquals(2, coloring.preferred.size());
		// Two preferences are recorded, and the first is for m.
		assertSame(m, coloring.preferred.get(0));
		assertEquals(1, coloring.conflicts);
		assertTrue(placed.isColored());
		assertTrue(placed.toString().startsWith("colored (25.0, 5.0) committed"));
		assertEquals("spilled", empty.toString());
		// No allocator was set on this coloring, and colorGraph leaves it null.
		assertNull(coloring.getAllocator());
	}
}
