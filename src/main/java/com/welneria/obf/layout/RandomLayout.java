/*
 * Places every diagram node at a random center inside bounds, shrunk by half the largest node
 * width and height so nodes stay within it. Positions come from a generator created from seed on
 * each call, so a fixed seed and node order give the same layout again; the default seed is the
 * construction time.
 */
package com.welneria.obf.layout;

import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.bend.border.BorderHandler;
import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.GeometryUtil;
import com.welneria.obf.graph.bend.LayoutBase;
import com.welneria.obf.bend.LayoutStage;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Random;

public class RandomLayout extends LayoutBase
{

	private Rectangle bounds;
	private long seed;
	public static boolean pendingToggle;

	public RandomLayout()
	{
		bounds = new Rectangle(0, 0, 500, 500);
		boolean flag = pendingToggle;
		// When the stage is a BorderHandler it is switched off for this layout.
		setEditable(false);
		seed = System.currentTimeMillis();
		LayoutStage layoutstage = getStage();
		if(layoutstage instanceof BorderHandler)
		{
			BorderHandler borderhandler = (BorderHandler)layoutstage;
			borderhandler.setEnabled(false);
		}
		if(LayoutFlags.stopRequested)
			pendingToggle = !flag;
	}

	public void setBounds(Rectangle bounds1)
	{
		bounds = bounds1;
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	public boolean accepts(Diagram diagram)
	{
		return true;
	}

	public void placeNodesRandomly(Diagram diagram)
	{
		boolean flag = pendingToggle;
		GeometryUtil.validate(diagram);
		double d = 0.0D;
		double d1 = 0.0D;
		ItemIterator itemiterator = diagram.nodes();
		while(itemiterator.hasNext()) 
		{
			d = Math.max(d, diagram.getNodeWidth(itemiterator.current()));
			d1 = Math.max(d1, diagram.getNodeHeight(itemiterator.current()));
			itemiterator.next();
			if(flag)
			{
				LayoutFlags.stopRequested = !LayoutFlags.stopRequested;
				break;
			}
		}
		// area for node centers, shrunk by half the largest node size on each side
		Rectangle2D rectangle2d = new Rectangle2D.Double();
		// Example: bounds 0,0,500,500 and a largest node of 40 by 20 give centers with x from 20
		// to below 480 and y from 10 to below 490.
		rectangle2d.setFrame((double)bounds.x + d / 2D, (double)bounds.y + d1 / 2D, bounds.width - d, bounds.height - d1);
		// A fresh generator per call keeps results repeatable for the same seed.
		Random random = new Random(seed);
		itemiterator = diagram.nodes();
		do
		{
			if(!itemiterator.hasNext())
				break;
			Distance distance = new Distance(rectangle2d.getX() + random.nextDouble() * rectangle2d.getWidth(), rectangle2d.getY() + random.nextDouble() * rectangle2d.getHeight());
			diagram.setPosition(itemiterator.current(), distance);
			itemiterator.next();
			if(flag)
				break;
		} while(true);
	}

	public long getSeed()
	{
		return seed;
	}

	public void setSeed(long seed1)
	{
		seed = seed1;
	}
}
