/*
 * Checks how group borders are computed around child items and how the related stages behave
 * around a nested layouter. Groups are described only by three mapper filters on the diagram: an
 * id per item, a value naming the owning group's id, and a style flag. Probe records, from inside
 * the nested layout, whether the style filter was visible and how many edges existed. Each test
 * compares that with the diagram after the stage returns. The last test checks that collapsing
 * borders on an edge's two sides clears a flag they share.
 */
package com.welneria.obf.graph.bend.border;

import static org.junit.Assert.*;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.Layouter;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.bend.BorderStyle;
import com.welneria.obf.graph.util.Mapper;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BorderTest
{
	/** Records what the nested layouter saw. */
	static class Probe implements Layouter
	{
		boolean keysHidden;
		int edges;

		public boolean isApplicable(Diagram d)
		{
			return true;
		}

		public void doLayout(Diagram d)
		{
			// True when the style filter has been taken off the diagram for the nested run.
			keysHidden = d.getFilter(BorderKeys.STYLE_KEY) == null;
			edges = d.edgeCount();
		}
	}

	/**
	 * Wraps a map as a Mapper; a key with no entry maps to null.
	 */
	static Mapper provider(final Map values)
	{
		return new Mapper()
		{
			public Object map(Object key)
			{
				return values.get(key);
			}
		};
	}

	/** A group g with children a (0,0,10,10) and b (30,20,10,10), linked by id and value. */
	static Diagram grouped(Item[] items)
	{
		Diagram d = new Diagram();
		Map ids = new HashMap(), values = new HashMap(), style = new HashMap();
		String[] names = { "g", "a", "b" };
		for (int i = 0; i < 3; i++)
		{
			items[i] = d.createNode();
			items[i].setSize(10, 10);
			ids.put(items[i], names[i]);
			style.put(items[i], Boolean.TRUE);
		}
		items[2].setLocation(30, 20);
		// Only a and b get the value g, so g owns them and has no owner of its own.
		values.put(items[1], "g");
		values.put(items[2], "g");
		d.setFilter(BorderKeys.ID_KEY, provider(ids));
		d.setFilter(BorderKeys.VALUE_KEY, provider(values));
		d.setFilter(BorderKeys.STYLE_KEY, provider(style));
		return d;
	}

	@Test
	public void borderHandlerHidesKeysDuringLayoutAndFramesGroups()
	{
		Item[] items = new Item[3];
		Diagram d = grouped(items);
		Probe probe = new Probe();
		new BorderHandler(probe).doLayout(d);
		assertTrue(probe.keysHidden);
		// After the run the style filter is back on the diagram.
		assertNotNull(d.getFilter(BorderKeys.STYLE_KEY));
		// children span (0,0)-(40,30), grown by the default insets of 15
		assertEquals(10, items[1].getWidth(), 0);
		// A width of 70 is the 40 span plus 15 on each side, and a height of 60 is the 30 span
		// plus 30.
		assertEquals(new Rectangle2D.Double(-15, -15, 70, 60), new Rectangle2D.Double(items[0].getX(), items[0].getY(), items[0].getWidth(), items[0].getHeight()));
	}

	@Test
	public void borderHandlerFramesInnerGroupsBeforeTheirOwners()
	{
		// O holds g (a, b) and h (c, d); O comes first in node order
		Diagram d = new Diagram();
		Map ids = new HashMap(), values = new HashMap(), style = new HashMap();
		// O is created first, yet its expected frame includes g and h already grown, which shows
		// inner groups are framed before their owners.
		String[] names = { "O", "g", "h", "a", "b", "c", "d" }, owners = { null, "O", "O", "g", "g", "h", "h" };
		int[] xy = { 0, 0, 0, 0, 0, 0, 0, 0, 30, 20, 300, 100, 340, 150 };
		Item[] items = new Item[7];
		for (int i = 0; i < 7; i++)
		{
			items[i] = d.createNode();
			items[i].setLocation(xy[2 * i], xy[2 * i + 1]);
			items[i].setSize(10, 10);
			ids.put(items[i], names[i]);
			values.put(items[i], owners[i]);
			style.put(items[i], Boolean.TRUE);
		}
		d.setFilter(BorderKeys.ID_KEY, provider(ids));
		d.setFilter(BorderKeys.VALUE_KEY, provider(values));
		d.setFilter(BorderKeys.STYLE_KEY, provider(style));
		// The union of g and h is 380 wide and 190 high from (-15,-15); adding 15 on every side
		// gives 410 by 220 from (-30,-30).
		new BorderHandler(new Probe()).doLayout(d);
		// g is (-15,-15)-(55,45), h (285,85)-(365,175); O grows their union by 15
		assertEquals(new Rectangle2D.Double(-30, -30, 410, 220), new Rectangle2D.Double(items[0].getX(), items[0].getY(), items[0].getWidth(), items[0].getHeight()));
	}

	@Test
	public void insetBorderTakesInsetsStoredForTheCorner()
	{
		Item[] items = new Item[3];
		Diagram d = grouped(items);
		Map insets = new HashMap();
		// Insets take top, left, bottom and right, here 1, 2, 3 and 4.
		insets.put(items[0], new Insets(1, 2, 3, 4));
		d.setFilter(BorderKeys.DEFAULT_STYLE_KEY, provider(insets));
		// The children span (0,0) to (40,30), so the frame starts 2 left and 1 up and is 40 + 2 +
		// 4 = 46 wide and 30 + 1 + 3 = 34 high.
		Rectangle2D r = new InsetBorder().bounds(d, items[0], new ItemSet());
		assertEquals(new Rectangle2D.Double(-2, -1, 46, 34), r);
	}

	@Test
	public void spanMergerLinksItemsOnlyWhileTheNestedLayoutRuns()
	{
		Item[] items = new Item[3];
		Diagram d = grouped(items);
		Probe probe = new Probe();
		SpanMerger merger = new SpanMerger();
		merger.setLayouter(probe);
		assertTrue(merger.layout(d));
		// Two links existed during the nested layout, one per child of g, and none remain
		// afterwards.
		assertEquals(2, probe.edges);
		assertEquals(0, d.edgeCount());
	}

	@Test
	public void spanMergerLinksDoNotComeBackWithARestoredItem()
	{
		Item[] items = new Item[3];
		Diagram d = grouped(items);
		// A user edge between a and b that must survive the merger's run.
		d.createEdge(items[1], items[2]);
		SpanMerger merger = new SpanMerger();
		merger.setLayouter(new Probe());
		merger.layout(d);
		d.removeNode(items[1]);
		d.restoreNode(items[1]);
		// Only the user edge a-b returns when a is restored; the links the merger added during its
		// run do not come back with it.
		assertEquals(1, d.edgeCount());
	}

	@Test
	public void collapseKeepsEachSidesOwnStyle()
	{
		Diagram d = new Diagram();
		Edge e = d.createEdge(d.createNode(), d.createNode());
		Map lists = new HashMap();
		lists.put(e, new ArrayList());
		d.setFilter(BorderStyle.PRIMARY_KEY, provider(lists));
		Collection source = new ArrayList(), target = new ArrayList();
		source.add(BorderStyle.create(0x01 | 0x02, 1));
		target.add(BorderStyle.createCompound(5, 7, 0x02 | 0x04 | 0x08, 2));
		// The source side holds the two flags 0x01 and 0x02, while the target holds the three
		// flags 0x02, 0x04 and 0x08. The target has more flags, so it is the side that loses 0x02.
		BorderCollapse.collapseBorders(d, e, source, target);
		BorderStyle t = (BorderStyle)target.iterator().next();
		// the shared flag 0x02 is cleared on the side with more flags
		assertEquals(0x04 | 0x08, t.getFlags());
		// Only flags change: the target keeps its compound kind and priority 2, and the source
		// keeps both of its flags.
		assertTrue(t.isCompound());
		assertEquals(2, t.getPriority());
		assertEquals(0x01 | 0x02, ((BorderStyle)source.iterator().next()).getFlags());
	}
}
