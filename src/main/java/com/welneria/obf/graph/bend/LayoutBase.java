package com.welneria.obf.graph.bend;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.LayoutStage;
import com.welneria.obf.bend.Layouter;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.bend.border.BorderHandler;

/**
 * Base of the layouts that place nodes themselves. The core placement runs inside a stage, a
 * BorderHandler at first. When not editable, the old edge bends are dropped afterwards.
 */
public abstract class LayoutBase implements Layouter
{
	private final LayoutStage stage = new BorderHandler();
	private boolean editable = true;

	public abstract boolean accepts(Diagram diagram);

	public abstract void placeNodesRandomly(Diagram diagram);

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public LayoutStage getStage()
	{
		return stage;
	}

	public boolean isApplicable(Diagram diagram)
	{
		return accepts(diagram);
	}

	public void doLayout(Diagram diagram)
	{
		if (!accepts(diagram))
		{
			return;
		}
		stage.setLayout(new Layouter()
		{
			public boolean isApplicable(Diagram d)
			{
				return true;
			}

			public void doLayout(Diagram d)
			{
				placeNodesRandomly(d);
			}
		});
		stage.doLayout(diagram);
		for (EdgeIterator it = diagram.edges(); !editable && it.hasNext(); it.advance())
		{
			diagram.clearEdgeBends(it.next());
		}
	}
}
