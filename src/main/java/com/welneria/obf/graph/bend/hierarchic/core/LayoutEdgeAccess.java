package com.welneria.obf.graph.bend.hierarchic.core;

/**
 * Layout data of an edge.
 */
public interface LayoutEdgeAccess
{
}
