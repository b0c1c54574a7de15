package com.welneria.obf.realizer;

/**
 * A node realizer that lays out its own labels (see GenericNodeRealizer.getRealizer).
 */
public interface Realizer
{
}
