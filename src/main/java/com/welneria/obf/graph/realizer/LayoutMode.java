/*
 * Layout modes; DEFAULT is the one constant, and Graph.Layout starts with it.
 */
package com.welneria.obf.graph.realizer;

public enum LayoutMode
{
	DEFAULT
}
