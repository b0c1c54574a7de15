package com.welneria.obf.graph.bend.hierarchic.core;

public class NodeRules
{
	/**
	 * Key of the provider that accepts the items the second layering pass places.
	 */
	public static final Object PHASE = "NodeRules#PHASE";

	/**
	 * How a node is placed in its row.
	 */
	public static class Rule
	{
		public static final Rule DEFAULT = new Rule();
	}
}
