package com.welneria.obf.graph.io;

/**
 * Class names as written to realizer state; written as they are.
 */
public class ClassNames
{
	public static String encodeName(String name)
	{
		return name;
	}

	public static String decodeName(String name)
	{
		return name;
	}
}
