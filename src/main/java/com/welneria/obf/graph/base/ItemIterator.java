/*
 * Typed walk over items; current() and item() both give the current item.
 */
package com.welneria.obf.graph.base;

public interface ItemIterator extends ObjectIterator
{
	public boolean valid();

	public Item current();

	public Item item();

	public Item next();

	public void advance();
}
