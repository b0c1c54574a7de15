/*
 * Holds Region, an immutable rectangle given by its top left corner and its size.
 */
package com.welneria.obf.labelplacement;

import com.welneria.obf.graph.geom.Distance;

class SlotAccess
{
	/**
	 * The area a label may be placed in.
	 */
	static class Region
	{
		private final double x, y, width, height;

		Region(double x, double y, double width, double height)
		{
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		double x()
		{
			return x;
		}

		double y()
		{
			return y;
		}

		double width()
		{
			return width;
		}

		double height()
		{
			return height;
		}

		/**
		 * The midpoint, e.g. x 10 and width 40 give a centre x of 30; each call makes a new
		 * Distance.
		 */
		Distance center()
		{
			return new Distance(x + width / 2, y + height / 2);
		}
	}
}
