package com.welneria.obf.graph.bend;

/**
 * What a vertex belongs to: an edge or a node.
 */
public abstract class Attachment
{
}
