package com.welneria.obf.graph.realizer.style;

public class StyleSupport
{
	/**
	 * Gives a realizer's style; a configuration entry of GenericNodeRealizer.
	 */
	public interface StyleProvider
	{
	}
}
