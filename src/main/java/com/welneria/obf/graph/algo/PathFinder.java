/*
 * Dijkstra's shortest-path search. Each round it scans every node for the cheapest one not yet
 * settled, so the cost is quadratic in the node count. The path is rebuilt from the edge through
 * which each node was last improved.
 */
package com.welneria.obf.graph.algo;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.EdgeList;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.realizer.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class PathFinder
{
	/**
	 * The edges of a cheapest path from one node to another, in path order, or an empty list.
	 * Directed searches follow edges from source to target only. Edge costs come from the
	 * weights as numbers; without weights every edge costs 1.
	 */
	public static EdgeList findPaths(Graph graph, Item from, Item to, boolean directed, NodeFilter weights)
	{
		Map cost = new HashMap();
		Map via = new HashMap();
		Set done = new HashSet();
		cost.put(from, new Double(0));
		while (true)
		{
			Item best = null;
			for (ItemIterator it = graph.getNodes(); it.hasNext(); it.advance())
			{
				Item item = it.next();
				// Only nodes with a tentative cost are candidates, so nodes that cannot be reached
				// never get picked.
				if (!done.contains(item) && cost.containsKey(item) && (best == null || value(cost, item) < value(cost, best)))
				{
					best = item;
				}
			}
			// The search stops when the target is settled or when nothing reachable is left. In
			// the second case the target has no via entry.
			if (best == null || best == to)
			{
				break;
			}
			done.add(best);
			for (EdgeIterator e = directed ? best.getOutgoingEdges() : best.getAllEdges(); e.hasNext(); e.advance())
			{
				Edge edge = e.next();
				Item other = edge.getSource() == best ? edge.getTarget() : edge.getSource();
				// As with any Dijkstra search, the result is a cheapest path only when every
				// weight is non-negative.
				double c = value(cost, best) + (weights == null ? 1 : ((Number)weights.get(edge)).doubleValue());
				if (!cost.containsKey(other) || c < value(cost, other))
				{
					cost.put(other, new Double(c));
					via.put(other, edge);
				}
			}
		}
		LinkedList path = new LinkedList();
		// Walks back from the target through the via edges. An unreached target, or a target equal
		// to from, yields an empty list. Example: with a-b and b-c costing 1 each and a-c costing
		// 3, c first gets cost 3 via a-c, then 2 via b-c, and the path is [a-b, b-c].
		for (Item item = to; via.containsKey(item) && item != from; )
		{
			Edge edge = (Edge)via.get(item);
			path.addFirst(edge);
			item = edge.getSource() == item ? edge.getTarget() : edge.getSource();
		}
		EdgeList result = new EdgeList();
		for (int i = 0; i < path.size(); i++)
		{
			result.add(path.get(i));
		}
		return result;
	}

	private static double value(Map cost, Item item)
	{
		return ((Double)cost.get(item)).doubleValue();
	}
}
