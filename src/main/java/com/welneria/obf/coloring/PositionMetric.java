/*
 * Euclidean distance between two points, using Math.hypot so that squaring large coordinates
 * cannot overflow.
 */
package com.welneria.obf.coloring;

import com.welneria.obf.graph.geom.Distance;

class PositionMetric
{
	static double distance(Distance a, Distance b)
	{
		return Math.hypot(a.x - b.x, a.y - b.y);
	}
}
