/*
 * Runs the bend-handling layout stages around a small recording layouter and checks the diagram
 * during and after the core layout. Shift moves each node 10 to the right, so a position that ends
 * 10 further along shows the stage let the core layout carry it. Its counters show what the core
 * saw, while the assertions after doLayout show what the stage put back.
 */
package com.welneria.obf.bend;

import static org.junit.Assert.*;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.geom.Distance;

import org.junit.Test;

public class BendStagesTest
{
	/** Moves every node 10 to the right and records the node count and the smallest width. */
	static class Shift implements Layouter
	{
		int nodes;
		/**
		 * Starts at the largest double so the first node's width always replaces it; on a diagram
		 * with no nodes it stays there.
		 */
		double minWidth = Double.MAX_VALUE;

		public boolean isApplicable(Diagram d)
		{
			return true;
		}

		public void doLayout(Diagram d)
		{
			// Read before the loop, so the count includes any helper nodes a stage added for the
			// run.
			nodes = d.nodeCount();
			for (ItemIterator it = d.nodes(); it.hasNext(); it.advance())
			{
				Item i = it.next();
				minWidth = Math.min(minWidth, i.getWidth());
				i.setLocation(i.getX() + 10, i.getY());
			}
		}
	}

	@Test
	public void bendConverterMovesBendsWithTheLayoutAndRestoresTheEdge()
	{
		Diagram d = new Diagram();
		Item a = d.createNode(), b = d.createNode();
		a.setSize(20, 20);
		b.setSize(20, 20);
		b.setLocation(100, 0);
		Edge e = d.createEdge(a, b);
		// Sets the edge's path from its own points; the assertions below expect two bends in it.
		d.setEdgePath(e, d.pointsOf(e));
		e.setSourceOffset(new Distance(5, 0));
		BendConverter converter = new BendConverter(2);
		Shift shift = new Shift();
		converter.setLayout(shift);
		converter.doLayout(d);
		// two bends became two helper nodes during the layout
		assertEquals(4, shift.nodes);
		// After the converter finishes, the helper nodes are gone and the same edge object is back
		// with two bends. Each bend sits 10 further right because the helper node carrying it was
		// moved by Shift, and the source offset of 5 is unchanged.
		assertEquals(2, d.nodeCount());
		assertEquals(1, d.edgeCount());
		assertSame(e, d.edges().next());
		assertEquals(2, e.bendCount());
		assertEquals(20, e.bendAt(0).x, 1e-9);
		assertEquals(120, e.bendAt(1).x, 1e-9);
		assertEquals(5, e.getSourceOffset().x, 1e-9);
	}

	@Test
	public void bendRemoverEnlargesSmallItemsOnlyWhileTheCoreRuns()
	{
		Diagram d = new Diagram();
		Item small = d.createNode();
		small.setSize(0.5, 3);
		Shift shift = new Shift();
		new BendRemover(shift).doLayout(d);
		// Shift saw a width of 1 for the 0.5-wide node, so the remover enlarged it only for the
		// core run. Afterwards the size is back to 0.5 by 3, but the x of 10 from Shift is kept.
		assertEquals(1, shift.minWidth, 1e-9);
		assertEquals(0.5, small.getWidth(), 1e-9);
		assertEquals(3, small.getHeight(), 1e-9);
		assertEquals(10, small.getX(), 1e-9);
	}

	@Test
	public void stagesRunEachOtherThroughEitherProtocol()
	{
		Diagram d = new Diagram();
		d.createNode().setSize(0.5, 0.5);
		Shift shift = new Shift();
		BendRemover remover = new BendRemover(shift);
		// layout() of a stage that overrides doLayout still runs its own logic
		assertTrue(remover.layout(d));
		// A minimum width of 1 shows the remover's enlarging ran even though it was entered
		// through layout() rather than doLayout().
		assertEquals(1, shift.minWidth, 1e-9);
	}
}
