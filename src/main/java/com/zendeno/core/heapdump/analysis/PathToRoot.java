/*
 * Finds the shortest reference paths from an object back to GC roots and returns them merged into
 * one tree headed by that object. A breadth-first search over incoming references records, for
 * every object it reaches, the object it was reached from, and stops once enough root-referenced
 * objects are found or the queue runs out. Each path is then rebuilt from its root object down to
 * the target and merged into the tree through childFor, which reuses existing children so shared
 * stretches appear once. isExcluded decides per edge whether a reference held by a Reference
 * object's referent field is left out.
 */
package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.comm.commands.ItemMessage;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.buffers.IdBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shortest paths from an object to GC roots, found breadth-first along incoming references. The
 * message carries the object index, the number of paths wanted and whether references held by
 * the referent of a weak (or soft) or of a phantom reference object are skipped.
 */
public class PathToRoot {

    public static ReferenceChain find(AbstractHeapSnapshot snapshot, ItemMessage message) throws IOException {
        int target = message.getId().intValue();
        // At least one path is searched for, even for a count of 0 or less.
        int wanted = Math.max(1, message.getCount());
        int[] next = new int[snapshot.getObjectCount()];
        // -2 marks unvisited; -1 ends a chain and is set on the target only.
        Arrays.fill(next, -2);
        next[target] = -1;
        List<Integer> rootObjects = new ArrayList<Integer>();
        IdBuffer queue = new IdBuffer(64);
        queue.push(target);
        // Breadth-first order yields the shortest paths first; the scan stops after the object
        // that brings the count to wanted has been fully read.
        for (int head = 0; head < queue.size() && rootObjects.size() < wanted; head++) {
            int object = (int)queue.get(head);
            LongIterator sources = snapshot.getRawStream(object, true);
            while (sources.hasNext()) {
                int source = (int)sources.next();
                if (source == AbstractHeapSnapshot.ROOT_REF) {
                    // An object with several root entries is added once.
                    if (!rootObjects.contains(object)) {
                        rootObjects.add(object);
                    }
                } else if (next[source] == -2 && !isExcluded(snapshot, source, object, message)) {
                    next[source] = object;
                    queue.push(source);
                }
            }
        }
        ReferenceChain top = new ReferenceChain(snapshot.getItem(target, true), null);
        for (int rootObject : rootObjects) {
            List<Integer> path = new ArrayList<Integer>();
            // Prepending walks next from the root object to the target, so for next[R]=A,
            // next[A]=T the path is [T, A, R], and each step below links source path[i] under
            // target path[i-1].
            for (int object = rootObject; object != -1; object = next[object]) {
                path.add(0, object);
            }
            ReferenceChain node = top;
            for (int i = 1; i < path.size(); i++) {
                node = childFor(snapshot, node, path.get(i), path.get(i - 1));
            }
            List<ReferenceInfo> roots = new ArrayList<ReferenceInfo>();
            snapshot.collectDeferred(rootObject, roots);
            if (!roots.isEmpty()) {
                // Only the first root entry is attached to the path's end.
                node.getChildren().add(new ReferenceChain(roots.get(0).getItem(), roots.get(0)));
            }
        }
        return top;
    }

    private static ReferenceChain childFor(AbstractHeapSnapshot snapshot, ReferenceChain node, int source, int target) throws IOException {
        for (ReferenceChain child : node.getChildren()) {
            // A child with the same object id is reused, so paths sharing a prefix merge instead
            // of repeating it.
            if (child.getObject() != null && child.getObject().getId() == source) {
                return child;
            }
        }
        List<ReferenceInfo> refs = new ArrayList<ReferenceInfo>();
        // The first inbound reference describes the link, or null when none is reported.
        snapshot.collectInboundRefs(refs, source, target);
        ReferenceChain child = new ReferenceChain(snapshot.getItem(source, true), refs.isEmpty() ? null : refs.get(0));
        node.getChildren().add(child);
        return child;
    }

    /**
     * A reference from the referent field of a reference object; which ones are skipped follows
     * the message's two flags.
     */
    private static boolean isExcluded(AbstractHeapSnapshot snapshot, int source, int target, ItemMessage message) throws IOException {
        // With both flags off nothing is excluded, and the reference lookup is skipped.
        if (!message.isEnabled() && !message.isVerbose()) {
            return false;
        }
        List<ReferenceInfo> refs = new ArrayList<ReferenceInfo>();
        snapshot.collectInboundRefs(refs, source, target);
        // An edge is excluded only when every reference from source to target is the referent
        // field of a java.lang.ref.Reference subclass; any other reference keeps it.
        for (ReferenceInfo ref : refs) {
            if (ref.getKind() != ReferenceKind.INSTANCE_FIELD || !"referent".equals(ref.getFieldName())
                || !ref.getItem().getDataItem().isSubclassOf("java.lang.ref.Reference")) {
                return false;
            }
        }
        if (refs.isEmpty()) {
            return false;
        }
        // With isEnabled true and isVerbose false, a WeakReference's referent is skipped and a
        // PhantomReference's is kept.
        boolean phantom = refs.get(0).getItem().getDataItem().isSubclassOf("java.lang.ref.PhantomReference");
        return phantom ? message.isVerbose() : message.isEnabled();
    }
}
