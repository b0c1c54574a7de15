package com.welneria.layout.overlap;

import com.welneria.obf.bend.Layouter;
import com.welneria.obf.graph.base.LayoutFlags;

/**
 * A layout component that runs layouters on the diagram of its graph.
 */
public abstract class LayoutAlgorithm extends LayoutComponent
{
	public LayoutAlgorithm(String name, String author, String description)
	{
		super(name);
	}

	public LayoutFlags getLayoutFlags()
	{
		return graph.getDiagram();
	}

	public void runLayout(Layouter layouter)
	{
		layouter.doLayout(graph.getDiagram());
	}
}
