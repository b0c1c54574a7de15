package com.welneria.obf.graph.base;

/**
 * Walks a snapshot of a list. next() hands out the current element and moves on at the
 * following call of any other method, so both "current(); next();" and "x = next(); advance();"
 * loops work, and the list may change while it is walked.
 */
public interface ObjectIterator
{
	public boolean hasNext();

	public Object current();

	public Object next();
}
