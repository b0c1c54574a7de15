package com.welneria.obf.graph.bend.border;

import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.geom.InsetValue;
import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.GeometryUtil;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * A border that adds insets to the computed bounds.
 * The insets can either be stored in this border or within
 * the diagram. In the latter case, the style key is used
 * for looking them up. Without given insets, all sides
 * default to 15.
 */
public class InsetBorder
implements Border
{
// -- Fields ---------------------------------------

	private Object styleKey;
	// the border information
	private int top, bottom, left, right;
	// collapsed flag, passed on when computing the item bounds
	private boolean collapsed;

// -- Constructors ---------------------------------

/**
 * Creates an instance that uses the default style key
 */
public InsetBorder()
{
	this(BorderKeys.DEFAULT_STYLE_KEY);
}

/**
 * Creates an instance with the default style key and the given insets
 */
public InsetBorder(Insets value)
{
	this(BorderKeys.DEFAULT_STYLE_KEY,value);
}

/**
 * Creates an instance that uses the given style key
 */
public InsetBorder(Object styleKey)
{
	this.styleKey = styleKey;
	// apply default padding
	left=right=15;
	// Without given insets all four sides default to 15.
	bottom=top=15;
}

/**
 * Creates an instance that uses the given style key and insets
 */
public InsetBorder(Object styleKey,Insets insets)
{
	this.styleKey = styleKey;
	// The values are copied, so later changes to the passed Insets do not affect this border.
	top = insets.top;
	bottom = insets.bottom;
	left = insets.left;
	right = insets.right;
}

// -- Properties -----------------------------------

	/**
	 * Returns true if the collapsed flag is set
	 */
	public boolean isCollapsed()
	{
		return collapsed;
	}

	/**
	 * Sets the collapsed flag
	 */
	public void setCollapsed(boolean value)
	{
		collapsed=value;
	}

// -- Issue ----------------------------------------

	/**
	 * Computes the bounds of the items of the graph
	 * and enlarges them by the insets.
	 */
	public Rectangle2D bounds(Diagram graph,Item corner,ItemSet children)
	{
		// The bounds cover every item from the graph's iterator, not only the children, and use
		// the collapsed flag.
		Rectangle2D rect = GeometryUtil.itemBounds(graph, graph.iterator(), graph.getOptions(), isCollapsed());
		return adjustBounds(graph,corner,children,rect);
	}

	/**
	 * Enlarges the given rectangle by the insets. If the style key
	 * provides insets for the corner, these are used instead.
	 */
	protected Rectangle2D adjustBounds(Diagram graph,Item corner,ItemSet children,Rectangle2D rect)
	{
		// add insets
		double top = this.top;
		double bottom = this.bottom;
		double right = this.right;
		double left = this.left;
		// check for explicit style
		if (styleKey != null)
		{
			NodeFilter filter = graph.getFilter(styleKey);
			if (filter != null)
			{
				// Insets stored for the corner under the style key take precedence; if none are
				// found, the fields stay in use.
				InsetValue style = InsetValue.from(filter.get(corner));
				if (style!=null)
				{
					top = style.top;
					bottom = style.bottom;
					left = style.left;
					right = style.right;
				}
			}
		}
		// adjust internal box
		Rectangle2D.Double result = new Rectangle2D.Double();
		// Example: rect (10,20,100,50) with all insets 15 gives (-5,5,130,80).
		result.setFrame(rect.getX()-left,rect.getY()-top,
			rect.getWidth()+left+right,
			rect.getHeight()+top+bottom);
		return result;
	}

	/**
	 * Computes the union of all the children and returns the rectangle
	 * that encompasses all of them
	 */
	protected Rectangle2D unionBounds(Diagram graph,ItemSet children)
	{
		// An empty set yields a zero rectangle at the origin rather than null.
		if (children.isEmpty())
		{
			return new Rectangle2D.Double(0,0,0,0);
		}
		ItemIterator iter = children.iterator();
		// bounds of the first child
		Item first = children.first();
		// range is reused for every child instead of allocating one per child, and rect grows to
		// the union.
		Rectangle2D.Double range = new Rectangle2D.Double(
			graph.x(first),graph.y(first),graph.width(first),graph.height(first));
		// full dimensions of whole collection
		Rectangle2D.Double rect = new Rectangle2D.Double(range.x,range.y,range.width,range.height);

		// Advanced once because the first child already seeds rect.
		iter.advance();
		// consider all children and compute union of resulting rectangle
		while(iter.hasNext())
		{
			Item child = iter.next();
			// copy bounds into shared instance
			range.x = graph.x(child);
			range.y = graph.y(child);
			range.width = graph.width(child);
			range.height = graph.height(child);
			rect.add(range);
			// next child
			iter.advance();
		}
		return rect;
	}

// -- Access ---------------------------------------

	/**
	 * Defines the insets of this border
	 */
	public void setInsets(Insets value)
	{
		top = value.top;
		left = value.left;
		bottom = value.bottom;
		right = value.right;
	}

	/**
	 * Returns the insets of this border
	 */
	public Insets getInsets()
	{
		// java.awt.Insets takes top, left, bottom, right in that order.
		return new Insets(top,left,bottom,right);
	}

	/**
	 * Defines the filter key to read the style info
	 */
	public void setStyleKey(Object styleKey)
	{
		this.styleKey = styleKey;
	}

	/**
	 * Returns the filter key to read the style info
	 */
	public Object getStyleKey()
	{
		return styleKey;
	}
}
