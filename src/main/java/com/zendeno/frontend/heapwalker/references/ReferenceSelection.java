/*
 * Turns a JTree's selection into one entry per selected path ending in a HeapObjectNode; each
 * entry holds the given direction and the HeapObjectNodes along that path. With no selection the
 * tree returns null paths and the result is an empty list.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class ReferenceSelection
{
    private ReferenceDirection owner;
    private List<HeapObjectNode> references;

    public static List<ReferenceSelection> fromTreeSelection(JTree tree, ReferenceDirection direction)
    {
        List<ReferenceSelection> result = new ArrayList<ReferenceSelection>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null)
        {
            for (TreePath path : paths)
            {
                Object lastComponent = path.getLastPathComponent();
                // Paths that end in any other node type produce no entry.
                if (lastComponent instanceof HeapObjectNode)
                {
                    int count = path.getPathCount();
                    List<HeapObjectNode> references = new ArrayList<HeapObjectNode>();
                    // Starts at 1 to skip the root; for a path root, A, B, C where B is not a
                    // HeapObjectNode, the list is [A, C].
                    for (int i = 1; i < count; i++)
                    {
                        Object node = path.getPathComponent(i);
                        if (node instanceof HeapObjectNode)
                        {
                            references.add((HeapObjectNode) node);
                        }
                    }
                    result.add(new ReferenceSelection(direction, references));
                }
            }
        }

        return result;
    }

    public ReferenceSelection(ReferenceDirection owner, List<HeapObjectNode> references)
    {
        this.owner = owner;
        // The list is kept as passed in, not copied.
        this.references = references;
    }

    public ReferenceDirection getOwner()
    {
        return owner;
    }

    public List<HeapObjectNode> getReferences()
    {
        return references;
    }
}
