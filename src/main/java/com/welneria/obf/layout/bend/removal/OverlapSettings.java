package com.welneria.obf.layout.bend.removal;

/**
 * Settings of the overlap removal. Criteria: 0 the intersection box relative to the node sizes,
 * 1 the direction between the node centres, 2 the shorter move decides whether nodes move
 * horizontally or vertically.
 */
public class OverlapSettings
{
	/**
	 * Key of the IndexMap that gives each node its own minimum distance.
	 */
	public static final Object INDEX_MAP_KEY = "OverlapSettings#NODE_DISTANCES";

	double minDistance = 10;
	boolean randomPlacement = true;
	boolean compact;
	byte criteria = 2;

	public double getMinNodeDistance()
	{
		return minDistance;
	}

	/**
	 * Index of the shortest move in the list of criteria a dialog offers.
	 */
	public int getDefaultCriteriaIndex()
	{
		return 0;
	}

	public void setMinimumDistance(double distance)
	{
		minDistance = distance;
	}

	/**
	 * Nodes on the same centre go apart in a random direction, else to the right or down.
	 */
	public void setUseRandomPlacement(boolean random)
	{
		randomPlacement = random;
	}

	/**
	 * Compact: both nodes of an overlap move half the way, else only the later one moves.
	 */
	public void setCompactMode(boolean compact)
	{
		this.compact = compact;
	}

	public void setCriteria(byte criteria)
	{
		this.criteria = criteria;
	}
}
