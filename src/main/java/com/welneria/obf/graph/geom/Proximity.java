package com.welneria.obf.graph.geom;

import java.awt.geom.Line2D;

public class Proximity
{
	/**
	 * True when the point lies in the box or at most tolerance away from it.
	 */
	public static boolean isNear(Distance point, LabelBox box, double tolerance)
	{
		double dx = Math.max(0, Math.max(box.getMinX() - point.x, point.x - box.getMaxX()));
		double dy = Math.max(0, Math.max(box.getMinY() - point.y, point.y - box.getMaxY()));
		return Math.hypot(dx, dy) <= tolerance;
	}

	/**
	 * True when the point lies at most tolerance away from the segment.
	 */
	public static boolean isNearInfo(Distance point, LabelInfo info, double tolerance)
	{
		return Line2D.ptSegDist(info.from.x, info.from.y, info.to.x, info.to.y, point.x, point.y) <= tolerance;
	}
}
