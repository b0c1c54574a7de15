package com.welneria.obf.labelplacement;

/**
 * Shared settings of label placement: filterKey names the provider that accepts the label items.
 */
class ObfBendingVersion
{
	static int flag;
	static Object filterKey = "LabelPlacer#LABEL_ITEMS";
}
