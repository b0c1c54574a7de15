/*
 * Geometry of an edge for layouters: its bend points by index, and the offsets of its source and
 * target ends.
 */
package com.welneria.obf.bend;

import com.welneria.obf.graph.geom.Distance;

public interface EdgeLayout
{
	public int bendCount();

	public Distance bendAt(int index);

	public Distance getSourceOffset();

	public void setSourceOffset(Distance offset);

	public Distance getTargetOffset();

	public void setTargetOffset(Distance offset);

	public Distance getStartDistance();

	public Distance getEndDistance();
}
