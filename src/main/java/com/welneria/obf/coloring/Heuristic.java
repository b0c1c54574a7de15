package com.welneria.obf.coloring;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.util.Mapper;

/**
 * Penalty of each node for the colouring: the summed penalties, times the scale for a node
 * whose degree is above the threshold, or for every node when aggressive. Registered in the
 * diagram under Heuristic.class by apply, for the nodes the filter accepts.
 */
class Heuristic extends Mapper
{
	private double penalty, threshold, scale = 1;
	private boolean aggressive, conservative, bundling;
	private NodeFilter scope;

	void addPenalty(double p)
	{
		penalty += p;
	}

	void setThreshold(double t)
	{
		threshold = t;
	}

	void setScale(double s)
	{
		scale = s;
	}

	void setAggressive(boolean b)
	{
		aggressive = b;
	}

	/**
	 * Conservative: nodes outside the filter keep no penalty.
	 */
	void setConservative(boolean b)
	{
		conservative = b;
	}

	/**
	 * Bundling: a node counts its neighbours' edges too.
	 */
	void setBundling(boolean b)
	{
		bundling = b;
	}

	public Object map(Object key)
	{
		Item item = (Item)key;
		if (conservative && scope != null && !scope.accepts(item))
		{
			return new Double(0);
		}
		int degree = item.getDegree();
		if (bundling)
		{
			for (EdgeIterator it = item.edges(); it.hasNext(); it.advance())
			{
				degree += it.next().otherEnd().getDegree();
			}
		}
		return new Double(aggressive || degree > threshold ? penalty * scale : penalty);
	}

	void apply(Diagram diagram, NodeFilter filter)
	{
		scope = filter;
		diagram.setFilter(Heuristic.class, this);
	}
}
