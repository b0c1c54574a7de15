package com.welneria.obf.graph.bend.border;

import com.welneria.obf.graph.base.Item;

/**
 * Border step that leaves the filter decision to its handler.
 */
class BorderFilterStep extends BorderStep
{
// -- Fields ---------------------------------------
	private final BorderHandler handler;

// -- Constructors ---------------------------------
	/**
	 * Creates a new instance bound to the given handler
	 */
	BorderFilterStep(final BorderHandler instance)
	{
		// Bound to its handler, so filtering follows the handler's enabled state.
		this.handler = instance;
	}

// -- Layout----------------------------------------
	/**
	 * Returns whether the handler accepts the given node.
	 */
	boolean filter(Item node,BorderPredicate filter)
	{
		// When the handler is disabled, only marked items pass this filter.
		return handler.accepts(node,filter);
	}
}
