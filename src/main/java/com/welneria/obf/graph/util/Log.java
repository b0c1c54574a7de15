/*
 * Logs the message at FINE level on the logger named after the source's class.
 */
package com.welneria.obf.graph.util;

import java.util.logging.Logger;

public class Log
{
	public static void log(Object source, String message)
	{
		Logger.getLogger(source.getClass().getName()).fine(message);
	}
}
