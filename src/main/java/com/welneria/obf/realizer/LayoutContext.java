package com.welneria.obf.realizer;

/**
 * The settings of one label layout run.
 */
public interface LayoutContext
{
}
