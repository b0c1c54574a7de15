package com.zendeno.frontend.biggest;

import com.toolkit.gui.swing.tree.TreeNodeBase;

/**
 * The objects too small to be listed under a node, summed up. The text marks bold runs as
 * "{text:bold}".
 */
public class OthersNode extends TreeNodeBase {
    private final String text;
    private final long totalSize;

    public OthersNode(String text, int count, long totalSize, long maximumSize) {
        this.text = text;
        this.totalSize = totalSize;
        setAllowsChildren(false);
    }

    public String getText() {
        return text;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String toString() {
        return text.replaceAll("\\{([^:}]*):bold\\}", "$1");
    }
}
