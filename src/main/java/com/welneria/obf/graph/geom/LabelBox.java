/*
 * A rectangle in double precision, given by corner, width and height.
 */
package com.welneria.obf.graph.geom;

import java.awt.geom.Rectangle2D;

public class LabelBox extends Rectangle2D.Double
{
	public LabelBox(double x, double y, double width, double height)
	{
		super(x, y, width, height);
	}
}
