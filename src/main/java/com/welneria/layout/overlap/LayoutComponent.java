package com.welneria.layout.overlap;

import com.welneria.obf.layout.option.LayoutOptions;
import com.welneria.obf.realizer.Graph;

/**
 * A named layout that a LayoutAction can run on a graph, with its options.
 */
public abstract class LayoutComponent
{
	private final String name;
	Graph graph;
	private LayoutOptions options;

	protected LayoutComponent(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setGraph(Graph graph)
	{
		this.graph = graph;
	}

	/**
	 * The options, made by createDefaultOptions on first use; null for a layout without options.
	 */
	public LayoutOptions getOptions()
	{
		if (options == null)
		{
			options = createDefaultOptions();
		}
		return options;
	}

	public abstract LayoutOptions createDefaultOptions();

	protected abstract void doLayout();

	public void applyLayout(Graph graph)
	{
		setGraph(graph);
		doLayout();
	}
}
