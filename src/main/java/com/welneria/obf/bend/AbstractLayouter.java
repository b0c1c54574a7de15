/*
 * Lets a stage override either doLayout or layout: the first one called sets the running flag and
 * calls the other, and any call made while the flag is set goes to finishPass, which runs the core
 * layouter if one is set.
 */
package com.welneria.obf.bend;

/**
 * Base of the stages. A subclass overrides doLayout or layout; the other one runs it, and
 * finishPass runs the core layouter.
 */
public abstract class AbstractLayouter implements LayoutStage
{
	private Layouter core;
	private boolean running;

	public void setLayout(Layouter layout)
	{
		core = layout;
	}

	public Layouter getLayouter()
	{
		return core;
	}

	public void setLayouter(Layouter layout)
	{
		core = layout;
	}

	public boolean isApplicable(Diagram diagram)
	{
		return checkApplicable(diagram);
	}

	protected boolean checkApplicable(Diagram diagram)
	{
		return core == null || core.isApplicable(diagram);
	}

	protected void finishPass(Diagram diagram)
	{
		if (core != null)
		{
			core.doLayout(diagram);
		}
	}

	public void doLayout(Diagram diagram)
	{
		// With neither method overridden, doLayout calls layout, which finds running set and runs
		// the core instead of calling back into doLayout.
		if (running)
		{
			finishPass(diagram);
			return;
		}
		running = true;
		try
		{
			layout(diagram);
		}
		finally
		{
			// Cleared in finally so that a layout that throws does not leave later calls stuck on
			// finishPass.
			running = false;
		}
	}

	public boolean layout(Diagram diagram)
	{
		if (running)
		{
			finishPass(diagram);
			return true;
		}
		running = true;
		try
		{
			doLayout(diagram);
		}
		finally
		{
			running = false;
		}
		return true;
	}

	public void relayout(Diagram diagram)
	{
		doLayout(diagram);
	}
}
