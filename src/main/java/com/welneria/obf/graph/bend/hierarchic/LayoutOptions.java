package com.welneria.obf.graph.bend.hierarchic;

/**
 * Settings of the layered layout; the defaults only.
 */
public class LayoutOptions
{
}
