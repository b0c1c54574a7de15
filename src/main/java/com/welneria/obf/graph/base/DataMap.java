/*
 * Key-value store over a HashMap. Every setter ends in set and every getter in map. Values are
 * boxed: setInt stores an Integer, setValue and setCost a Double, and setFlag a Boolean.
 */
package com.welneria.obf.graph.base;

import com.welneria.obf.graph.util.Mapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The store behind IndexMap and NodeLookup.
 */
public class DataMap extends Mapper implements IndexMap, NodeLookup
{
	final Map values = new HashMap();

	public Object map(Object key)
	{
		return values.get(key);
	}

	public Object get(Edge edge)
	{
		return map(edge);
	}

	/**
	 * Setting a key again overwrites its value. As in HashMap, null keys and null values are
	 * allowed.
	 */
	public void set(Object key, Object value)
	{
		values.put(key, value);
	}

	public void put(Object key, Object value)
	{
		set(key, value);
	}

	public void setObject(Object key, Object value)
	{
		set(key, value);
	}

	public Object getObject(Object key)
	{
		return map(key);
	}

	public void setInt(Object key, int value)
	{
		set(key, new Integer(value));
	}

	public void put(Object key, int value)
	{
		setInt(key, value);
	}

	public int getInt(Object key)
	{
		Number n = (Number)map(key);
		// A missing key reads as 0. A stored value that is not a Number throws ClassCastException.
		return n == null ? 0 : n.intValue();
	}

	public int indexOf(Object key)
	{
		return getInt(key);
	}

	public void setValue(Object key, double value)
	{
		set(key, new Double(value));
	}

	public void setCost(Edge edge, double cost)
	{
		setValue(edge, cost);
	}

	public void setFlag(Object key, boolean value)
	{
		set(key, Boolean.valueOf(value));
	}

	public boolean contains(Object key)
	{
		return accept(key);
	}
}
