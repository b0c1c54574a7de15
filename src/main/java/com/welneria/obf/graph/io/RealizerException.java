/*
 * An IOException subtype, built with no message or with one.
 */
package com.welneria.obf.graph.io;

import java.io.IOException;

public class RealizerException extends IOException
{
	public RealizerException()
	{
	}

	public RealizerException(String message)
	{
		super(message);
	}
}
