package com.welneria.obf.layout.bend;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.LayoutStage;
import com.welneria.obf.bend.Layouter;
import com.welneria.obf.layout.bend.removal.OverlapRemoval;
import com.welneria.obf.layout.bend.removal.OverlapSettings;

/**
 * Runs the overlap removal inside a bend converter, so edge bends are moved apart like nodes.
 */
public class BendPreprocessor implements Layouter
{
	private final LayoutStage converter;
	private final OverlapSettings settings;

	public BendPreprocessor(LayoutStage converter, OverlapSettings settings)
	{
		this.converter = converter;
		this.settings = settings;
	}

	public boolean isApplicable(Diagram diagram)
	{
		return converter.isApplicable(diagram);
	}

	public void doLayout(Diagram diagram)
	{
		converter.setLayout(new OverlapRemoval(settings));
		converter.doLayout(diagram);
	}
}
