package com.welneria.obf.graph.base;

/**
 * A writable data provider; all setters write the one store that get and map read.
 */
public interface IndexMap extends NodeFilter
{
	public void set(Object key, Object value);

	public void put(Object key, Object value);

	public void setObject(Object key, Object value);

	public Object getObject(Object key);

	public void setInt(Object key, int value);

	public void put(Object key, int value);

	public int getInt(Object key);

	public int indexOf(Object key);

	public void setValue(Object key, double value);

	public void setFlag(Object key, boolean value);

	public boolean contains(Object key);
}
