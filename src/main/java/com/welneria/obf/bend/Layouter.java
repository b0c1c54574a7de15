package com.welneria.obf.bend;

/**
 * A layout algorithm, called through doLayout or through layout/relayout.
 */
public interface Layouter
{
	/**
	 * Key of the provider that tells which edges a stage works on.
	 */
	public static final Object DEFAULT_SCOPE = "Layouter#SCOPE";

	public boolean isApplicable(Diagram diagram);

	public void doLayout(Diagram diagram);

	public default boolean layout(Diagram diagram)
	{
		doLayout(diagram);
		return true;
	}

	public default void relayout(Diagram diagram)
	{
		doLayout(diagram);
	}
}
