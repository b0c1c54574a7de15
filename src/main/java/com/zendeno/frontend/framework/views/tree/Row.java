package com.zendeno.frontend.framework.views.tree;

/**
 * One row of a node: its key and the node that gives its values.
 */
public class Row {
    private final Object key;
    private final Node node;

    public Row(Object key, Node node) {
        this.key = key;
        this.node = node;
    }

    public Object getKey() {
        return key;
    }

    public Node getNode() {
        return node;
    }

    public Node getModel() {
        return node;
    }

    public Object getValueAt(int columnIndex) {
        return node.getValue(key, columnIndex);
    }
}
