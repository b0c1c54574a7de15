package com.welneria.obf.graph.bend.border;

/**
 * The border a BorderHandler starts with: insets of 15, or those stored under the default
 * style key.
 */
public class DefaultBorder extends InsetBorder
{
}
