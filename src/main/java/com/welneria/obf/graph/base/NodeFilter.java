package com.welneria.obf.graph.base;

/**
 * A data provider: a value, or a yes/no answer, for each key (an item, an edge or any object).
 * map and accept are the primitives; get reads map, test and accepts read accept.
 */
public interface NodeFilter
{
	public Object map(Object key);

	public boolean accept(Object key);

	public Object get(Object key);

	public boolean test(Object key);

	public boolean accepts(Object key);
}
