/*
 * Separates nodes in passes over all pairs, pushing each pair that is too close apart along one
 * axis by just enough to leave the required gap. Passes repeat until one moves nothing or the pass
 * limit is reached, since a move can bring other nodes together. Built with a preprocessor, it
 * only delegates to it.
 */
package com.welneria.obf.layout.bend.removal;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.Layouter;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.layout.bend.BendPreprocessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Moves nodes apart until no two are closer than their minimum distance, or runs a bend
 * preprocessor that does so with the edge bends as nodes.
 */
public class OverlapRemoval implements Layouter
{
	private static final int MAX_PASSES = 1000;
	private final OverlapSettings settings;
	private final Layouter preprocessor;

	public OverlapRemoval(OverlapSettings settings)
	{
		this.settings = settings;
		this.preprocessor = null;
	}

	public OverlapRemoval(BendPreprocessor preprocessor)
	{
		this.settings = null;
		this.preprocessor = preprocessor;
	}

	public boolean isApplicable(Diagram diagram)
	{
		return true;
	}

	public void doLayout(Diagram diagram)
	{
		if (preprocessor != null)
		{
			preprocessor.doLayout(diagram);
			return;
		}
		NodeFilter distances = diagram.getFilter(OverlapSettings.INDEX_MAP_KEY);
		List nodes = new ArrayList();
		for (ItemIterator it = diagram.nodes(); it.hasNext(); it.advance())
		{
			nodes.add(it.next());
		}
		// Seeded with the node count, so the same diagram gets the same random tie-breaks on each
		// run.
		Random random = new Random(nodes.size());
		boolean moved = true;
		for (int pass = 0; moved && pass < MAX_PASSES; pass++)
		{
			moved = false;
			for (int i = 0; i < nodes.size(); i++)
			{
				for (int j = i + 1; j < nodes.size(); j++)
				{
					// The required gap is the largest of the global minimum and both nodes' own
					// distances, e.g. 10, 4 and 25 give 25.
					moved |= separate((Item)nodes.get(i), (Item)nodes.get(j), Math.max(settings.minDistance, Math.max(distance(distances, nodes.get(i)), distance(distances, nodes.get(j)))), random);
				}
			}
		}
	}

	private static double distance(NodeFilter distances, Object item)
	{
		Object d = distances == null ? null : distances.get(item);
		return d == null ? 0 : ((Number)d).doubleValue();
	}

	private boolean separate(Item a, Item b, double gap, Random random)
	{
		double ix = Math.min(a.getX() + a.getWidth(), b.getX() + b.getWidth()) - Math.max(a.getX(), b.getX());
		double iy = Math.min(a.getY() + a.getHeight(), b.getY() + b.getHeight()) - Math.max(a.getY(), b.getY());
		// ix and iy are overlap lengths, negative for a gap; e.g. x ranges 0..10 and 15..25 give
		// ix -5, which with gap 10 is still 5 too close. A pair stays put only when one axis
		// already has the full gap.
		if (ix + gap <= 1e-6 || iy + gap <= 1e-6)
		{
			return false;
		}
		double dx = (b.getX() + b.getWidth() / 2) - (a.getX() + a.getWidth() / 2);
		double dy = (b.getY() + b.getHeight() / 2) - (a.getY() + a.getHeight() / 2);
		boolean horizontal = settings.criteria == 0 ? ix / Math.max(1e-9, Math.min(a.getWidth(), b.getWidth())) <= iy / Math.max(1e-9, Math.min(a.getHeight(), b.getHeight()))
			: settings.criteria == 1 ? Math.abs(dx) >= Math.abs(dy) : ix <= iy;
		double d = horizontal ? dx : dy;
		// Equal centres on the chosen axis go either way at random, or towards the positive side
		// when random placement is off.
		double sign = d > 0 ? 1 : d < 0 ? -1 : settings.randomPlacement && random.nextBoolean() ? -1 : 1;
		double move = sign * ((horizontal ? ix : iy) + gap);
		// The move is the overlap plus the gap, e.g. ix 4 and gap 10 give 14; compact mode sends a
		// 7 left and b 7 right, otherwise b alone moves 14.
		double part = settings.compact ? move / 2 : 0;
		a.setLocation(a.getX() - (horizontal ? part : 0), a.getY() - (horizontal ? 0 : part));
		b.setLocation(b.getX() + (horizontal ? move - part : 0), b.getY() + (horizontal ? 0 : move - part));
		return true;
	}
}
