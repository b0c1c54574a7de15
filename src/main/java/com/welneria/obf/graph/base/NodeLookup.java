/*
 * A data provider that also reads per edge and sets edge costs.
 */
package com.welneria.obf.graph.base;

public interface NodeLookup extends NodeFilter
{
	public Object get(Edge edge);

	public void setCost(Edge edge, double cost);
}
