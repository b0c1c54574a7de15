package com.welneria.obf.realizer;

/**
 * The result of a realizer's own label layout.
 */
public interface NodeLayout
{
}
