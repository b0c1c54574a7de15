/*
 * An abstract tree node whose display text is built from a subclass's prefix, details and suffix,
 * built on the first toString call and then cached. Nodes order by total time, largest first. As
 * an attribute source, the node reports its total time and call count and always reports the kind
 * "annotation".
 */
package com.zendeno.frontend.tree.view;

import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AggregatedTreeNode extends DefaultMutableTreeNode implements Comparable<AggregatedTreeNode>, AttributeSource
{
    /**
     * Stays null until the first toString call and is then reused. Nothing in this class clears
     * it, so later changes to the prefix, details or suffix do not show up in the text.
     */
    protected String cachedText;

    protected AggregatedTreeNode()
    {
    }

    public abstract long getTotalTime();

    public abstract int getCount();

    public abstract String getSuffix();

    protected abstract void appendPrefix(StringBuffer b);

    protected abstract void appendDetails(StringBuffer b);

    @Override
    public String toString()
    {
        if (cachedText==null) {
            buildText();
        }
        return cachedText;
    }

    private void buildText()
    {
        StringBuffer b = new StringBuffer();
        appendPrefix(b);
        appendDetails(b);
        b.append(getSuffix());
        cachedText = b.toString();
    }

    @Override
    public int compareTo(AggregatedTreeNode n)
    {
        // Compares the sign of the difference instead of casting the long to an int. With this
        // node at 30 and the other at 50, the difference is 20, so the method returns 1 and the
        // node with the larger time sorts first.
        long diff = n.getTotalTime() - getTotalTime();
        if (diff == 0) return 0;
        return diff > 0 ? 1 : -1;
    }
    
    @Override
    public void putAttributes(Map<String,String> map)
    {
        map.put("time",String.valueOf(getTotalTime()));
        map.put("count",String.valueOf(getCount()));
    }

    @Override
    public String getKind()
    {
        return "annotation";
    }

    @Override
    public boolean isCumulable()
    {
        return false;
    }
}
