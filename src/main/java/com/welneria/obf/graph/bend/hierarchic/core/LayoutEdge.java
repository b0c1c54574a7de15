package com.welneria.obf.graph.bend.hierarchic.core;

/**
 * An edge between two layer rows.
 */
public interface LayoutEdge
{
}
