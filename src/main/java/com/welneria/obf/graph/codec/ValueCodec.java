package com.welneria.obf.graph.codec;

import java.lang.reflect.Constructor;

/**
 * Writes a value as text and reads it back through its type's constructor from a String.
 */
public class ValueCodec
{
	public String encode(Object value, Class type)
	{
		return String.valueOf(value);
	}

	public Object decode(String text, Class type) throws java.io.IOException
	{
		try
		{
			Constructor c = type.getConstructor(new Class[] { String.class });
			return c.newInstance(new Object[] { text });
		}
		catch (Exception ex)
		{
			throw new java.io.InvalidClassException(type.getName(), "cannot be read from text");
		}
	}
}
