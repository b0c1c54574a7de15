package com.welneria.obf.realizer;

import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.realizer.NodeLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Draws a node and answers geometric questions about it: a box with a fill colour, a border of
 * some width and a text label. The underlay, overlay and label overlay are hooks for subclasses.
 */
public abstract class Node
{
	public static boolean FLAG;

	private double x, y, width = 60, height = 30;
	private byte layer;
	private Color fillColor = Color.WHITE;
	private double lineWidth = 1;
	private final NodeLabel label = new NodeLabel();
	private ItemList outline;
	private double outlineWidth;

	public Node()
	{
	}

	public Node(Node template)
	{
		x = template.x;
		y = template.y;
		width = template.width;
		height = template.height;
		layer = template.layer;
		fillColor = template.fillColor;
		lineWidth = template.lineWidth;
		label.setText(template.label.getText());
	}

	public abstract Node createCopy(Node template);

	public abstract void paintNode(Graphics2D g);

	public void setFrame(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		refreshBounds();
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	public void setFillColor(Color color)
	{
		fillColor = color;
	}

	public double getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth(double width)
	{
		lineWidth = width;
	}

	public NodeLabel getLabel()
	{
		return label;
	}

	public byte getLayer()
	{
		return layer;
	}

	public void setLayer(byte layer)
	{
		this.layer = layer;
	}

	/**
	 * True when the node has a size and lies in the clip of the graphics.
	 */
	public boolean shouldPaintShape(Node node, Graphics2D g)
	{
		Rectangle2D box = new Rectangle2D.Double(node.x, node.y, node.width, node.height);
		return node.width > 0 && node.height > 0 && (g.getClip() == null || g.getClip().intersects(box));
	}

	public void paintShape(Graphics2D g)
	{
		Rectangle2D box = new Rectangle2D.Double(x, y, width, height);
		g.setColor(fillColor);
		g.fill(box);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke((float)lineWidth));
		g.draw(box);
	}

	/**
	 * Draws the label's lines centred in the box.
	 */
	public void paintLabels(Graphics2D g)
	{
		String[] lines = label.getText().split("\n");
		FontMetrics fm = g.getFontMetrics();
		double top = y + (height - lines.length * fm.getHeight()) / 2 + fm.getAscent();
		g.setColor(Color.BLACK);
		for (int i = 0; i < lines.length; i++)
		{
			g.drawString(lines[i], (float)(x + (width - fm.stringWidth(lines[i])) / 2), (float)(top + i * fm.getHeight()));
		}
	}

	public void paintUnderlay(Graphics2D g)
	{
	}

	public void paintOverlay(Graphics2D g)
	{
	}

	public void paintLabelOverlay(Graphics2D g)
	{
	}

	/**
	 * The corners of the box grown by half the stroke width, clockwise from the top left.
	 */
	public ItemList getOutline(double strokeWidth)
	{
		if (outline == null || outlineWidth != strokeWidth)
		{
			double h = strokeWidth / 2;
			outline = new ItemList();
			outline.add(new Distance(x - h, y - h));
			outline.add(new Distance(x + width + h, y - h));
			outline.add(new Distance(x + width + h, y + height + h));
			outline.add(new Distance(x - h, y + height + h));
			outlineWidth = strokeWidth;
		}
		return outline;
	}

	public boolean containsPoint(double px, double py)
	{
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	/**
	 * 1 inside the box, 0 outside.
	 */
	public byte getHitZone(double px, double py)
	{
		return (byte)(containsPoint(px, py) ? 1 : 0);
	}

	/**
	 * Whether the box meets the rectangle; out, if given, gets the centre of the common part.
	 */
	public boolean intersectsRect(double rx, double ry, double rw, double rh, Point2D out)
	{
		Rectangle2D box = new Rectangle2D.Double(x, y, width, height);
		Rectangle2D rect = new Rectangle2D.Double(rx, ry, rw, rh);
		if (!box.intersects(rect))
		{
			return false;
		}
		if (out != null)
		{
			Rectangle2D common = box.createIntersection(rect);
			out.setLocation(common.getCenterX(), common.getCenterY());
		}
		return true;
	}

	/**
	 * Grows the box to cover this node.
	 */
	public void updateBounds(Rectangle2D box)
	{
		box.add(new Rectangle2D.Double(x, y, width, height));
	}

	/**
	 * No size limits.
	 */
	public SizeRange getSizeProvider()
	{
		return null;
	}

	public void invalidateLayout()
	{
		outline = null;
	}

	public void refreshBounds()
	{
		invalidateLayout();
		onUpdate();
	}

	protected void onRemoved()
	{
	}

	void onUpdate()
	{
	}

	public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		x = in.readDouble();
		y = in.readDouble();
		width = in.readDouble();
		height = in.readDouble();
		layer = in.readByte();
		label.setText(in.readUTF());
		refreshBounds();
	}

	public void writeState(ObjectOutputStream out) throws IOException
	{
		out.writeDouble(x);
		out.writeDouble(y);
		out.writeDouble(width);
		out.writeDouble(height);
		out.writeByte(layer);
		out.writeUTF(label.getText());
	}
}
