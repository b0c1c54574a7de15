/*
 * Holds one shared ValueCodec, which every getDefault call returns.
 */
package com.welneria.obf.graph.codec;

public class ValueCodecs
{
	private static final ValueCodec DEFAULT = new ValueCodec();

	public static ValueCodec getDefault()
	{
		return DEFAULT;
	}
}
