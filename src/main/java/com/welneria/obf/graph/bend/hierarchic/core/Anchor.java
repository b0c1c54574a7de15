package com.welneria.obf.graph.bend.hierarchic.core;

/**
 * Where a label node is anchored.
 */
public interface Anchor
{
}
