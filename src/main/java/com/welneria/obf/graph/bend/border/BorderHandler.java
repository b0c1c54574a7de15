package com.welneria.obf.graph.bend.border;

import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.builder.GraphBuilder;
import com.welneria.obf.bend.AbstractLayouter;
import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.Layouter;
import com.welneria.obf.bend.NodeMetrics;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A layouter that collects the items accepted by its filter, removes the
 * border keys from the diagram while the nested layouter runs, restores
 * them afterwards and then applies its border step to the collected items.
 */
public class BorderHandler extends AbstractLayouter {
// -- Fields ---------------------------------------

	private boolean enabled=true;

	/**
	 * Holds the items gathered by collectCells until flush builds them and hands them to the
	 * chain; null when nothing is pending.
	 */
	private GraphBuilder collector;

	// saved keys, restored after layout
	private NodeFilter savedFilterKey, savedIdKey, savedValueKey;

	// default style for the chain
	private Border defaultStyle= new DefaultBorder();

	// style used while the handler is disabled
	private Border emptyStyle = new DefaultBorder(){
		// With an empty corner set the node keeps its own metrics box and gets no padding.
		public Rectangle2D bounds(Diagram graph,Item node,ItemSet corner)
		{
			if (!corner.isEmpty())
			{
				return super.bounds(graph, node, corner);
			}
			NodeMetrics metrics = graph.metrics(node);
			return new Rectangle2D.Double(metrics.x(),metrics.y(),metrics.width(),metrics.height());
		}
	};

	// step that delegates filtering back to this handler
	private BorderStep chain = new BorderFilterStep(this);

// -- Constructors ---------------------------------

	/**
	 * Creates an empty instance
	 */
	public BorderHandler() {

		// The chain starts with the default style; setEnabled switches between it and emptyStyle.
		chain.setStyle(defaultStyle);
	}

	/**
	 * Creates an instance that uses the specified layouter
	 */
	public BorderHandler(Layouter baseLayout) {
		this();
		setLayouter( baseLayout);
	}

// -- Properties -----------------------------------

	/**
	 * Returns whether this handler is enabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Enables/disables this handler
	 */
	public void setEnabled(boolean value)
	{
		// Each switch replaces any style set through setStyle with emptyStyle or defaultStyle.
		if (value!=enabled)
		{
			if (!value)
			{
				// replace style with emptyStyle
				chain.setStyle(this.emptyStyle);
				enabled=false;
			}
			else
			{
				// recover style
				chain.setStyle(defaultStyle);
				enabled=true;
			}
		}
	}
// -- Access --------------------------------------
	/**
	 * Collects the accepted items, then saves the border keys
	 * and removes them from the table.
	 */
	public void collectAndSave(Diagram table)
	{
		// Cells must be collected first, because CellFilter reads the style, id and value keys
		// that saveKeys removes.
		collectCells(table);
		saveKeys(table);
	}

	/**
	 * Restores the saved border keys and applies the chain
	 * to the collected items.
	 */
	public void restoreAndFlush(Diagram table)
	{
		restoreKeys(table);
		flush();
	}

	/**
	 * Collects all items accepted by the cell filter,
	 * if the style key is set in the table.
	 */
	void collectCells(LayoutFlags table)
	{
		// Without a style key nothing is collected and collector keeps its previous value.
		if (table.getFilter(BorderKeys.STYLE_KEY) != null)
		{
			CellFilter filter = new CellFilter(table);
			collector = new GraphBuilder(table);

			ItemIterator iter = table.iterator();
			while(iter.hasNext())
			{
				Item node = iter.next();
				if (accepts(node,filter))
				{
					collector.add(node);
				}
				iter.advance();
			}
		}
	}

	/** checks whether the specified node should be kept in the table
	 * evaluates also the internal enabling state
	 */
	public boolean accepts(Item node,BorderPredicate filter)
	{
		boolean b = filter.matches(node);
		// While disabled, an item must also be marked, that is referenced by another item's value,
		// to be kept.
		if (!isEnabled())
		{
			return b && filter.isMarked(node);
		}
		return b;
	}

	/**
	 * Applies the chain to the collected items.
	 */
	void flush()
	{
		// A second flush, or a flush without a prior collect, does nothing because collector is
		// reset to null.
		if (collector != null)
		{
			// finish the collected graph and apply the chain to it
			collector.finish();
			chain.apply((Diagram)collector.build());
			// clear collector
			collector = null;
		}
	}

	/**
	 * Sets the style used by the chain.
	 */
	public void setStyle(Border value)
	{
		chain.setStyle(value);
	}

	/**
	 * Returns the style used by the chain.
	 */
	public Border getStyle()
	{
		return chain.getStyle();
	}

	/** saves the border keys of the specified table and removes them from it
	 */
	void saveKeys(LayoutFlags table)
	{
		// Every key is read, but only the present ones are removed, so restoreKeys puts back
		// exactly those.
		savedFilterKey = table.getFilter(BorderKeys.STYLE_KEY);
		savedIdKey = table.getFilter(BorderKeys.ID_KEY);
		savedValueKey = table.getFilter(BorderKeys.VALUE_KEY);

		if (savedFilterKey!=null)
		{
			table.removeFilter(BorderKeys.STYLE_KEY);
		}
		if (savedIdKey!=null)
		{
			table.removeFilter(BorderKeys.ID_KEY);
		}
		if (savedValueKey!=null)
		{
			table.removeFilter(BorderKeys.VALUE_KEY);
		}
	}

	/** restores the saved border keys
	 */
	void restoreKeys(LayoutFlags table)
	{
		if (savedFilterKey!=null)
		{
			table.setFilter(BorderKeys.STYLE_KEY,savedFilterKey);
		}
		if (savedIdKey!=null)
		{
			table.setFilter(BorderKeys.ID_KEY,savedIdKey);
		}
		if (savedValueKey!=null)
		{
			table.setFilter(BorderKeys.VALUE_KEY,savedValueKey);
		}
		// Cleared so that a later restore without a new save reapplies nothing.
		savedFilterKey=null;
		savedIdKey=null;
		savedValueKey=null;
	}

// -- Layout ---------------------------------------
	/**
	 * Invokes the layout on the current algorithm if there is one
	 */
	public boolean layout(Diagram table)
	{
		boolean result=true;
		// Without a nested layouter nothing is collected or hidden, and true is returned.
		if (getLayouter()!=null)
		{
			// Order matters: collect while the keys are present, hide them during the nested
			// layout, put them back, then run the chain on the collected items.
			collectCells(table);
			saveKeys(table);
			result = getLayouter().layout(table);
			restoreKeys(table);
			flush();
		}
		return result;
	}

	/**
	 * Invokes the relayout on the current algorithm if there is one
	 */
	public void relayout(Diagram table)
	{
		if (getLayouter()!=null)
		{
			collectCells(table);
			saveKeys(table);
			getLayouter().relayout(table);
			restoreKeys(table);
			flush();
		}
	}

	/**
	 * Filters items by the style key and marks the items
	 * whose id is referenced by the value of another item
	 */
	private static class CellFilter implements BorderPredicate
	{
		private LayoutFlags table;
		private Map marks;

		/**
		 * Creates a new filter instance
		 */
		public CellFilter(LayoutFlags table)
		{
			this.table = table;
			// marks stays null when no style key is set, and isMarked then returns false.
			if (table.getFilter(BorderKeys.STYLE_KEY)!=null)
			{
				// cache all marks
				marks = new HashMap();
				NodeFilter idKey = table.getFilter(BorderKeys.ID_KEY);
				Map idMap = new HashMap();
				ItemIterator iter = table.iterator();
				while(iter.hasNext())
				{
					Item item = iter.next();
					// Every item starts unmarked, so each item of this table has an entry.
					marks.put(item,Boolean.FALSE);
					Object id = (idKey!=null) ? idKey.get(item) : null;
					// A later item with the same id replaces the earlier one in idMap.
					idMap.put(id,item);
					iter.advance();
				}

				NodeFilter valueKey = table.getFilter(BorderKeys.VALUE_KEY);
				iter = table.iterator();
				while(iter.hasNext())
				{
					Item item = iter.next();
					Object value = (valueKey!=null) ? valueKey.get(item) : null;
					if (value!=null)
					{
						Item corner = (Item)idMap.get(value);
						marks.put(corner,Boolean.TRUE);
					}
					iter.advance();
				}

			}
		}

		/**
		 * Returns whether the style key is set and accepts the given node.
		 */
		public boolean matches(Item node)
		{
			NodeFilter k = table.getFilter(BorderKeys.STYLE_KEY);
			// The key is read on every call, so this returns false while saveKeys has it removed.
			return (k!=null) && k.test(node);
		}

		/**
		 * Returns true if the value of some item refers to the id of the given node
		 */
		public boolean isMarked(Item node)
		{
			return ((marks!=null) && ((Boolean)marks.get(node)).booleanValue());
		}
	}
}
