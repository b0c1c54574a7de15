package com.zendeno.frontend.heapwalker.references3;

import com.welneria.obf.graph.realizer.NodeStyle;
import com.welneria.obf.realizer.Node;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The style of a node in the reference graph. A node whose incoming or outgoing references are
 * shown gets a bar on that side: left for incoming, right for outgoing.
 */
public class NodeDisplay extends NodeStyle
{
  private boolean incomingLimited;
  private boolean outgoingLimited;

  public NodeDisplay()
  {
  }

  public NodeDisplay(Node template)
  {
    super(template);
    if (template instanceof NodeDisplay)
    {
      incomingLimited = ((NodeDisplay)template).incomingLimited;
      outgoingLimited = ((NodeDisplay)template).outgoingLimited;
    }
  }

  public Node createCopy(Node template)
  {
    return new NodeDisplay(template);
  }

  public void setIncomingLimited(boolean incomingLimited)
  {
    this.incomingLimited = incomingLimited;
  }

  public void setOutgoingLimited(boolean outgoingLimited)
  {
    this.outgoingLimited = outgoingLimited;
  }

  public void paintNode(Graphics2D g)
  {
    super.paintNode(g);
    g.setColor(Color.DARK_GRAY);
    if (incomingLimited)
    {
      g.fillRect((int)getX(), (int)getY(), 3, (int)getHeight());
    }
    if (outgoingLimited)
    {
      g.fillRect((int)(getX() + getWidth()) - 3, (int)getY(), 3, (int)getHeight());
    }
  }
}
