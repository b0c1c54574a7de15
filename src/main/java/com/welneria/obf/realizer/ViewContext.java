package com.welneria.obf.realizer;

import java.awt.Component;

/**
 * What a layout action works on: the shown graph and the component that shows it.
 */
public class ViewContext
{
	private final Graph graph;
	private final Component component;

	public ViewContext(Graph graph, Component component)
	{
		this.graph = graph;
		this.component = component;
	}

	public ViewContext getView()
	{
		return this;
	}

	public Graph getGraph()
	{
		return graph;
	}

	public Component getComponent()
	{
		return component;
	}
}
