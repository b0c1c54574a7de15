package com.welneria.obf.graph.geom;

import java.awt.Insets;

/**
 * Insets of a border, read from a provider value.
 */
public class InsetValue
{
	public double top, bottom, left, right;

	/**
	 * The insets in an InsetValue or java.awt.Insets value, else null.
	 */
	public static InsetValue from(Object value)
	{
		if (value instanceof InsetValue)
		{
			return (InsetValue)value;
		}
		if (value instanceof Insets)
		{
			Insets insets = (Insets)value;
			InsetValue result = new InsetValue();
			result.top = insets.top;
			result.bottom = insets.bottom;
			result.left = insets.left;
			result.right = insets.right;
			return result;
		}
		return null;
	}
}
