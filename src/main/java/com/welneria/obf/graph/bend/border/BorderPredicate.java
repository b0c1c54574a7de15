package com.welneria.obf.graph.bend.border;

import com.welneria.obf.graph.base.Item;

/**
 * Predicate on items used when collecting items for a border step.
 */
public interface BorderPredicate {

	/**
	 * Returns whether the given child is accepted
	 */
	public boolean matches(Item child);

	/**
	 * Returns whether the given child is marked
	 */
	public boolean isMarked(Item child);

}
