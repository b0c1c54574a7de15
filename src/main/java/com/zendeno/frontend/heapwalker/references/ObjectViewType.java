package com.zendeno.frontend.heapwalker.references;

/**
 * The kind of view a reference selection was made in. The text reads in a sentence, the name is
 * written to exports.
 */
public enum ObjectViewType
{
    GRAPH("Graph", "graph"),
    TREE_INCOMING("Incoming tree", "incomingTree"),
    TREE_OUTGOING("Outgoing tree", "outgoingTree"),
    BIGGEST_OBJECTS("Biggest objects", "biggestObjects");

    private String text;
    private String name;

    private ObjectViewType(String text, String name)
    {
        this.text = text;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
