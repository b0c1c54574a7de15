/*
 * Checks the base graph classes, path finding, reachability and the random layout. LayoutFlags
 * nodes can be removed and restored. The first two tests show that iteration runs over a snapshot
 * and that restoring a node brings back only edges whose other end is present. Graph builds
 * labelled nodes for PathFinder and Traversal, and RandomLayout is checked for staying inside its
 * bounds and repeating for a fixed seed.
 */
package com.welneria.obf.graph;

import static org.junit.Assert.*;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.algo.PathFinder;
import com.welneria.obf.graph.algo.Traversal;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeList;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.data.WeightFunction;
import com.welneria.obf.layout.RandomLayout;
import com.welneria.obf.realizer.Graph;

import java.awt.Rectangle;

import org.junit.Test;

public class GraphCoreTest
{
	@Test
	public void iteratorsServeBothLoopStylesOverASnapshot()
	{
		LayoutFlags g = new LayoutFlags();
		Item a = g.createItem(), b = g.createItem(), c = g.createItem();
		int seen = 0;
		// Here next() is the step and current() reads the element, the other loop style besides
		// next()/advance(). Removing nodes inside the loop still visits all three, since the
		// iterator walks a snapshot.
		for (ItemIterator it = g.nodes(); it.hasNext(); it.next())
		{
			seen++;
			g.removeNode(it.current());
		}
		assertEquals(3, seen);
		assertEquals(0, g.nodeCount());
		// Restored in the order c, then a; the new iterator returns them in that order and a gets
		// index 1.
		g.restoreNode(c);
		g.restoreNode(a);
		ItemIterator it = g.iterator();
		// a repeated next() reads the same element until advance()
		assertSame(it.next(), it.next());
		it.advance();
		assertSame(a, it.next());
		it.advance();
		assertFalse(it.hasNext());
		assertEquals(1, a.getIndex());
		// b was removed in the loop and never restored.
		assertFalse(g.contains(b));
	}

	@Test
	public void restoredNodeBringsBackEdgesToPresentNodes()
	{
		LayoutFlags g = new LayoutFlags();
		Item a = g.createItem(), b = g.createItem(), c = g.createItem();
		Edge ab = g.connect(a, b);
		g.connect(b, c);
		g.removeNode(b);
		g.removeNode(c);
		assertEquals(0, g.edgeCount());
		// Only a-b comes back with b, since a is present; b-c stays hidden because c is still
		// removed.
		g.restoreNode(b);
		assertEquals(1, g.edgeCount());
		assertSame(ab, b.getEdge());
		// b's only restored edge is a-b, so there is no partner edge.
		assertNull(b.getPartnerEdge());
	}

	@Test
	public void graphFindsPathsAndReachableNodes()
	{
		Graph graph = new Graph();
		Item root = graph.addNode(0, 0, "root"), a = graph.addNode(0, 0, "a"), b = graph.addNode(0, 0, "b"), gone = graph.addNode(0, 0, "");
		Edge ra = graph.addEdge(root, a);
		Edge ab = graph.addEdge(a, b);
		Edge rb = graph.addEdge(root, b);
		graph.removeNode(gone);
		WeightFunction weights = new WeightFunction()
		{
			public double weight(Object edge)
			{
				// The direct edge root-b costs 5 against 1 for each other edge, so root-a-b, at
				// cost 2, is the cheapest path.
				return edge == rb ? 5 : 1;
			}
		};
		EdgeList path = PathFinder.findPaths(graph, root, b, true, weights);
		assertEquals(2, path.size());
		assertSame(ra, path.edgeIterator().next());
		// With the directed flag true no path runs from b back to root; with it false edges count
		// both ways and the two-edge path is found.
		assertEquals(0, PathFinder.findPaths(graph, b, root, true, weights).size());
		assertEquals(2, PathFinder.findPaths(graph, b, root, false, weights).size());
		graph.removeEdge(rb);
		graph.removeEdge(ab);
		// Sized by the node count after gone was removed.
		boolean[] reached = new boolean[graph.getNodeCount()];
		// Only ra is left, so walking from a with the flag false reaches root through it but not
		// b.
		Traversal.markReachable(graph, a, false, reached);
		assertTrue(reached[root.getIndex()] && reached[a.getIndex()] && !reached[b.getIndex()]);
		// The label text given to addNode is kept in the node's style.
		assertEquals("b", graph.getNodeStyle(b).getLabel().getText());
	}

	@Test
	public void randomLayoutKeepsNodesInsideBoundsAndRepeatsForASeed()
	{
		Diagram d = new Diagram();
		Item big = d.createNode(), small = d.createNode();
		big.setSize(40, 20);
		small.setSize(4, 4);
		RandomLayout layout = new RandomLayout();
		layout.setBounds(new Rectangle(100, 100, 50, 50));
		layout.setSeed(3);
		layout.doLayout(d);
		double x = small.getX();
		// The bounds run from 100 to 150 on both axes, and the largest node is 40 by 20. Centres
		// must therefore stay 20 from the left and right edges, which puts the 4-wide node's
		// centre, x + 2, between 120 and 130.
		assertTrue(big.getX() >= 100 && big.getX() + 40 <= 150 && big.getY() >= 100 && big.getY() + 20 <= 150);
		// centres stay half the largest node size inside the bounds
		assertTrue(small.getX() + 2 >= 120 && small.getX() + 2 <= 130);
		// A second run with the same seed of 3 must put the small node at exactly the same x.
		layout.doLayout(d);
		assertEquals(x, small.getX(), 0);
	}
}
