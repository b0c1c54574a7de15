package com.zendeno.core.comm.data;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.model.TraceRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The agent's allocation tree of a data set.
 */
public class AllocationsEvent extends ResultData {
    private final List<Node> roots;

    public AllocationsEvent(List<Node> roots) {
        this.roots = roots;
    }

    public List<Node> getRoots() {
        return roots;
    }

    /**
     * A node of the agent's tree with the objects allocated there; it is sent back by its id to
     * select these objects.
     */
    public static class Node implements TraceRecord {
        private final int id;
        private final String name;
        private final long count;
        private final long size;
        private final List<Node> children = new ArrayList<Node>();

        public Node(int id, String name, long count, long size) {
            this.id = id;
            this.name = name;
            this.count = count;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public long getCount() {
            return count;
        }

        public long getSize() {
            return size;
        }

        public List<Node> getChildren() {
            return children;
        }

        public void write(MessageOutput out) throws IOException {
            out.writeInt(id);
        }

        public String toString() {
            return name;
        }
    }
}
