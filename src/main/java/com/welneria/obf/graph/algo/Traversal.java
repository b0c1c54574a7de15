/*
 * Breadth-first marking, into a caller-supplied array indexed by node index, of every node that
 * start can reach. The array must cover every node index. It is not cleared first, so a node
 * already marked is neither queued nor expanded.
 */
package com.welneria.obf.graph.algo;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.realizer.Graph;

import java.util.LinkedList;

public class Traversal
{
	/**
	 * Sets reached[node index] for every node reachable from start, following edges from source
	 * to target only when directed.
	 */
	public static void markReachable(Graph graph, Item start, boolean directed, boolean[] reached)
	{
		LinkedList queue = new LinkedList();
		// The start is marked before it is queued, so an edge leading back to it does not queue it
		// again.
		reached[start.getIndex()] = true;
		queue.add(start);
		while (!queue.isEmpty())
		{
			Item item = (Item)queue.removeFirst();
			for (EdgeIterator e = directed ? item.getOutgoingEdges() : item.getAllEdges(); e.hasNext(); e.advance())
			{
				Edge edge = e.next();
				Item other = edge.getSource() == item ? edge.getTarget() : edge.getSource();
				if (!reached[other.getIndex()])
				{
					reached[other.getIndex()] = true;
					queue.add(other);
				}
			}
		}
	}
}
