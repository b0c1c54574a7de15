package com.welneria.obf.graph.bend.border;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemSet;

import java.awt.geom.Rectangle2D;

/**
 * Computes the box of a border item around its children.
 */
public interface Border
{
	public Rectangle2D bounds(Diagram graph, Item corner, ItemSet children);
}
