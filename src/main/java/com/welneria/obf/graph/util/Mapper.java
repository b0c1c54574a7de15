package com.welneria.obf.graph.util;

import com.welneria.obf.graph.base.NodeFilter;

/**
 * Base of the data providers: override map for values, accept for yes/no answers.
 */
public abstract class Mapper implements NodeFilter
{
	public Object map(Object key)
	{
		return null;
	}

	public boolean accept(Object key)
	{
		return Boolean.TRUE.equals(map(key));
	}

	public Object get(Object key)
	{
		return map(key);
	}

	public boolean test(Object key)
	{
		return accept(key);
	}

	public boolean accepts(Object key)
	{
		return accept(key);
	}
}
