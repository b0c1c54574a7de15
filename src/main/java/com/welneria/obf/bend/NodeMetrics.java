/*
 * Read and write access to a node's size and position for layouters.
 */
package com.welneria.obf.bend;

public interface NodeMetrics
{
	public void setSize(double width, double height);

	public void setLocation(double x, double y);

	public double getX();

	public double getY();

	public double getWidth();

	public double getHeight();

	public double x();

	public double y();

	public double width();

	public double height();
}
