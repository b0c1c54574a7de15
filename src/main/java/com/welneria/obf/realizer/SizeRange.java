package com.welneria.obf.realizer;

import com.welneria.obf.graph.geom.LabelSize;

public interface SizeRange
{
	public LabelSize getMinimumSize();

	public LabelSize getMaximumSize();
}
