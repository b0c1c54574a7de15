/*
 * Holds a label's text, starting empty rather than null; Node splits it on newlines.
 */
package com.welneria.obf.graph.realizer;

public class NodeLabel
{
	private String text = "";

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
