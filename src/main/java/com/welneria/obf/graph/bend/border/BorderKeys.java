package com.welneria.obf.graph.bend.border;

/**
 * Provider keys: STYLE_KEY accepts the border items, ID_KEY gives an item's id, VALUE_KEY the id
 * of the item it belongs to, DEFAULT_STYLE_KEY an item's insets.
 */
public class BorderKeys
{
	public static final Object STYLE_KEY = "BorderKeys#STYLE";
	public static final Object ID_KEY = "BorderKeys#ID";
	public static final Object VALUE_KEY = "BorderKeys#VALUE";
	public static final Object DEFAULT_STYLE_KEY = "BorderKeys#DEFAULT_STYLE";
}
