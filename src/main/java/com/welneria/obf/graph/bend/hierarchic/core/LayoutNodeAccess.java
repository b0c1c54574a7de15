package com.welneria.obf.graph.bend.hierarchic.core;

/**
 * Layout data of a node, found through LayoutContextView.nodeData.
 */
public interface LayoutNodeAccess
{
}
