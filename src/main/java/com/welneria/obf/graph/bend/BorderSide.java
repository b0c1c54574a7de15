package com.welneria.obf.graph.bend;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.NodeFilter;

/**
 * The sides (flags 0x01 to 0x08) at which an edge end meets a border; merged when the end spans
 * a range. Read from the providers under START_KEY and END_KEY.
 */
public class BorderSide
{
	public static final Object START_KEY = "BorderSide#START";
	public static final Object END_KEY = "BorderSide#END";

	final int flags;
	private final boolean merged;

	public BorderSide(int flags, boolean merged)
	{
		this.flags = flags;
		this.merged = merged;
	}

	public static BorderSide startSide(Diagram diagram, Edge edge)
	{
		return side(diagram.getFilter(START_KEY), edge);
	}

	public static BorderSide endSide(Diagram diagram, Edge edge)
	{
		return side(diagram.getFilter(END_KEY), edge);
	}

	private static BorderSide side(NodeFilter filter, Edge edge)
	{
		return filter == null ? null : (BorderSide)filter.get(edge);
	}

	public boolean isMerged()
	{
		return merged;
	}
}
