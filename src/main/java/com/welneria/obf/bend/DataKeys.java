package com.welneria.obf.bend;

/**
 * Keys of the default-value providers that BendConverter passes on to the edge segments.
 */
class DataKeys
{
	static final Object NODE_DEFAULTS = "DataKeys#NODE_DEFAULTS";
	static final Object EDGE_DEFAULTS = "DataKeys#EDGE_DEFAULTS";
	static final Object NODE_LABEL_DEFAULTS = "DataKeys#NODE_LABEL_DEFAULTS";
	static final Object LABEL_DEFAULTS = "DataKeys#LABEL_DEFAULTS";
}
