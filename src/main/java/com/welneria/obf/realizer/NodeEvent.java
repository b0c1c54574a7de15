package com.welneria.obf.realizer;

import java.util.EventObject;

/**
 * An event on a node, handed to its realizer.
 */
public class NodeEvent extends EventObject
{
	public NodeEvent(Node source)
	{
		super(source);
	}
}
