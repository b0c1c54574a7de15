// Stand-in for the common GUI library's TextNode: a tree leaf that holds a text.
package com.common.gui.util.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class TextNode extends DefaultMutableTreeNode {
    public TextNode(String text) {
        super(text, false);
    }
}
