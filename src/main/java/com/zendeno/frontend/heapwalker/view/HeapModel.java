package com.zendeno.frontend.heapwalker.view;

import com.zendeno.core.comm.data.BiggestObjectsResult;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.ChronoEvent;
import com.zendeno.core.comm.data.ClassStatistics;
import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.model.ThreadState2;
import com.zendeno.frontend.heap.walker.ObjectNavigation.ObjectTarget;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One object set of the heap walker and what the views got for it: its classes, its single
 * objects in the order of the set, their flags, and the other results. It knows the set it was
 * selected from.
 */
public class HeapModel {
    private final ObjectPath objectSet;
    private final ObjectSetInfo info;
    private final HeapModel parent;
    private final List<HeapItemData> objects = new ArrayList<HeapItemData>();
    private final Set<Long> flags = new LinkedHashSet<Long>();
    private ThreadState2 cursor = new ThreadState2();
    private ClassStatistics classes;
    private ChronoEvent chrono;
    private ReferencesResult references;
    private ChildrenResult root;
    private ChildrenResult incomingRoot;
    private FlagEvent classData;

    public HeapModel() {
        this(null, null, null);
    }

    public HeapModel(ObjectPath objectSet, ObjectSetInfo info, HeapWalkerView view) {
        this.objectSet = objectSet;
        this.info = info;
        parent = view != null ? view.getCurrentObjectSet() : null;
    }

    public ObjectPath getObjectSet() {
        return objectSet;
    }

    public ObjectSetInfo getObjectSetInfo() {
        return info;
    }

    /**
     * The set this one was selected from; null for the first set.
     */
    public HeapModel getParent() {
        return parent;
    }

    public int getObjectCount() {
        return objectSet == null ? 0 : objectSet.getObjectCount();
    }

    /**
     * The cursor with which the views read the objects of the set one by one.
     */
    public ThreadState2 getCursor() {
        return cursor;
    }

    public void applyFilter(ThreadState2 filter) {
        cursor = filter;
    }

    public void setClasses(ClassStatistics classes) {
        this.classes = classes;
    }

    public ClassStatistics getClassesResponse() {
        return classes;
    }

    /**
     * The classes of the set as histogram rows.
     */
    public ArrayList<ProfilingEntry> getItems() {
        ArrayList<ProfilingEntry> items = new ArrayList<ProfilingEntry>();
        if (classes != null) {
            for (Object stats : classes.getStats())
                items.add(new ProfilingEntry((InstanceDataItem.Stats)stats));
        }
        return items;
    }

    public void setChrono(ChronoEvent chrono) {
        this.chrono = chrono;
    }

    public void setReferences(ReferencesResult references) {
        this.references = references;
    }

    public void setReferencesUpdate(ChildrenResult root) {
        if (root.isIncoming())
            incomingRoot = root;
        else
            this.root = root;
    }

    public ChildrenResult getIncomingRoot() {
        return incomingRoot;
    }

    public ChildrenResult getRoot() {
        return root;
    }

    public void setData(FlagEvent classData) {
        this.classData = classData;
    }

    /**
     * The objects arrive in the order of the set; the end of the set is not stored.
     */
    public void setReferenceData(HeapItemData data) {
        if (data.getItem() != null && findSelection(data.getItem().getId()) == null)
            objects.add(data);
    }

    public List<HeapItemData> getObjects() {
        return objects;
    }

    public HeapItemData findSelection(Long objectId) {
        for (HeapItemData data : objects) {
            if (objectId != null && data.getItem().getId() == objectId)
                return data;
        }
        return null;
    }

    public ObjectTarget getObjectEntry(BiggestObjectsResult result) {
        return new ObjectTarget(result.getObjects());
    }

    public void setFlagged(Object objectId, boolean flagged) {
        if (flagged)
            flags.add((Long)objectId);
        else
            flags.remove(objectId);
    }

    public void removeFlags() {
        flags.clear();
    }

    /**
     * Flags the objects of the set from the first one up to the given one.
     */
    public void flagUpTo(Object objectId) {
        for (HeapItemData data : objects) {
            flags.add(data.getItem().getId());
            if (objectId.equals(data.getItem().getId()))
                break;
        }
    }

    public boolean hasFlags() {
        return !flags.isEmpty();
    }

    public FlagState getFlagState(Object objectId) {
        return new FlagState(flags.contains(objectId));
    }

    public Set<Long> getFlaggedInstances() {
        return flags;
    }

    /**
     * Whether an object is flagged.
     */
    public static class FlagState {
        private final boolean flagged;

        FlagState(boolean flagged) {
            this.flagged = flagged;
        }

        public boolean isFlagged() {
            return flagged;
        }
    }
}
