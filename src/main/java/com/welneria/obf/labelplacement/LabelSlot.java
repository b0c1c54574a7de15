package com.welneria.obf.labelplacement;

import com.welneria.obf.graph.geom.Distance;

class LabelSlot
{
	/**
	 * A candidate line from one point to another with its cost; a line of cost 0 is preferred.
	 */
	static class Entry
	{
		final Distance from, to;
		private final int cost;

		Entry(Distance from, Distance to, int cost)
		{
			this.from = from;
			this.to = to;
			this.cost = cost;
		}

		boolean isPreferred()
		{
			return cost == 0;
		}

		int cost()
		{
			return cost;
		}
	}
}
