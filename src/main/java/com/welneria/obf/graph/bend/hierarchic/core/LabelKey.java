package com.welneria.obf.graph.bend.hierarchic.core;

/**
 * Identifies the label a label node stands for.
 */
public interface LabelKey
{
}
