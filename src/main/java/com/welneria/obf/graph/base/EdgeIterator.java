/*
 * Typed walk over edges, with an explicit advance() to move on.
 */
package com.welneria.obf.graph.base;

public interface EdgeIterator extends ObjectIterator
{
	public boolean valid();

	public Edge edge();

	public Edge next();

	public void advance();
}
