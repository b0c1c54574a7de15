package com.welneria.obf.bend;

/**
 * A layouter that wraps a core layouter.
 */
public interface LayoutStage extends Layouter
{
	public void setLayout(Layouter layout);
}
