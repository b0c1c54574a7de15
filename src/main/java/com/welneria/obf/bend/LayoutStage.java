package com.welneria.obf.bend;

/**
 * A layouter that wraps a core layouter.
 */
public interface LayoutStage extends Layouter
{
	public Layouter getLayout();

	public void setLayout(Layouter layout);
}
