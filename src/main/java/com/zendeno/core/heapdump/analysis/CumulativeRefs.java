/*
 * Groups every reference between a data set's objects and other objects by the class of the object
 * at the far end, the reference kind and the field, and totals the sizes of the distinct far-end
 * objects in each group. outgoingFor walks each member's references through forEachOutgoing, and
 * incomingFor walks the inbound sources gathered by incoming; both feed a Groups instance, which
 * returns its rows largest first. referencesFor walks the same edges again in the directions the
 * message asks for, and keeps far-end objects whose class id, grouped field and kind match one of
 * the message's descriptors. groupField and groupName are shared by both paths, so array slots
 * fall into one group on every path.
 */
package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.comm.commands.FlagRequest;
import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.core.comm.commands.ReferenceMessage;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.DataSet;
import com.zendeno.core.heapdump.EntryVisitor;
import com.zendeno.core.heapdump.RawRecord;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.model.FieldFlag;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ReferenceDescriptor;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.sets.IndexHashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * References of a whole data set, grouped by the class of the objects at their other end and by
 * kind and field. A group is selected again by a ReferenceDescriptor whose source id is the
 * class id, whose target id is the field (-1 for none) and whose kind is the reference kind.
 */
public class CumulativeRefs {
    private final AbstractHeapSnapshot snapshot;

    public CumulativeRefs(AbstractHeapSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * The objects the set refers to, grouped by their class and the referring field.
     */
    public ChildrenResult outgoingFor(int dataSetIndex) throws IOException {
        // A fresh Groups per call, so nothing is carried between requests.
        final Groups groups = new Groups();
        LongIterator it = snapshot.getDataSet(dataSetIndex).cursor();
        while (it.hasNext()) {
            forEachOutgoing((int)it.next(), new Target() {
                @Override
                public void reference(ReferenceInfo ref, int target) throws IOException {
                    // The target's record supplies the class for the row key, and its size is
                    // added once per distinct target in that group.
                    groups.add(snapshot.getEntry(target), target, ref.getKind(), groupField(ref), groupName(ref));
                }
            });
        }
        // Rows are ordered by total size, descending.
        return new ChildrenResult(groups.sorted(), false);
    }

    /**
     * The objects that refer to the set, grouped by their class and field; GC roots by kind.
     */
    public ChildrenResult incomingFor(FlagRequest request) throws IOException {
        final Groups groups = new Groups();
        LongIterator it = snapshot.getDataSet(request.getType()).cursor();
        while (it.hasNext()) {
            int object = (int)it.next();
            for (ReferenceInfo ref : incoming(object)) {
                // Kinds at or after ROOT_UNKNOWN in enum order are GC roots, which have no
                // referring object, so the group has no class and field -1, is named after the
                // kind, and counts the set member itself with size 0.
                if (ref.getKind().ordinal() >= ReferenceKind.ROOT_UNKNOWN.ordinal()) {
                    groups.add(null, object, ref.getKind(), -1, ref.getKind().toString());
                } else {
                    // For ordinary references the item's id is the index of the referring object.
                    int source = (int)ref.getItem().getId();
                    groups.add(snapshot.getEntry(source), source, ref.getKind(), groupField(ref), groupName(ref));
                }
            }
        }
        return new ChildrenResult(groups.sorted(), true);
    }

    /**
     * The objects at the other end of the selected groups of references of a data set.
     */
    public DataSet referencesFor(ReferenceMessage message) throws IOException {
        final DataSet result = snapshot.createDataSet(false);
        // Copied into a final local so the anonymous Target below can read it.
        final List<ReferenceDescriptor> entries = new ArrayList<ReferenceDescriptor>(message.getEntries());
        LongIterator it = snapshot.getDataSet(message.getType()).cursor();
        while (it.hasNext()) {
            int object = (int)it.next();
            // Incoming edges are walked for any mode other than OUTGOING, and outgoing edges for
            // any mode other than INCOMING, so any other mode collects both.
            if (message.getMode() != ReferenceDirection.OUTGOING) {
                for (ReferenceInfo ref : incoming(object)) {
                    int source = (int)ref.getItem().getId();
                    // Root references have no source object, so selecting a root group adds
                    // nothing here.
                    if (ref.getKind().ordinal() < ReferenceKind.ROOT_UNKNOWN.ordinal()
                        && matches(entries, snapshot.getEntry(source), ref)) {
                        result.add(null, source);
                    }
                }
            }
            if (message.getMode() != ReferenceDirection.INCOMING) {
                forEachOutgoing(object, new Target() {
                    @Override
                    public void reference(ReferenceInfo ref, int target) throws IOException {
                        if (matches(entries, snapshot.getEntry(target), ref)) {
                            result.add(null, target);
                        }
                    }
                });
            }
        }
        return result;
    }

    /**
     * True if any descriptor has the record's class id, the grouped field and the same kind; an
     * empty list matches nothing.
     */
    private static boolean matches(List<ReferenceDescriptor> entries, RawRecord record, ReferenceInfo ref) {
        for (ReferenceDescriptor entry : entries) {
            if (entry.getSourceId() == record.getClassId() && entry.getTargetId() == groupField(ref)
                && entry.getKind() == ref.getKind()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Array slots are one group, so array contents count without a field.
     */
    private static int groupField(ReferenceInfo ref) {
        // Slots of an array have no shared field number, so all of them map to -1 and form one
        // group per class and kind.
        return ref.getKind() == ReferenceKind.CLASS_ARRAY_CONTENT ? -1 : ref.getField();
    }

    private static String groupName(ReferenceInfo ref) {
        // "[]" names the single array-content group that groupField makes.
        return ref.getKind() == ReferenceKind.CLASS_ARRAY_CONTENT ? "[]" : ref.getFieldName();
    }

    /**
     * A ROOT_REF entry in the inbound stream expands to the object's root entries from
     * collectDeferred, and any other source adds what collectInboundRefs reports for that
     * source-target pair.
     */
    private List<ReferenceInfo> incoming(int object) throws IOException {
        List<ReferenceInfo> refs = new ArrayList<ReferenceInfo>();
        LongIterator sources = snapshot.getRawStream(object, true);
        while (sources.hasNext()) {
            int source = (int)sources.next();
            if (source == AbstractHeapSnapshot.ROOT_REF) {
                snapshot.collectDeferred(object, refs);
            } else {
                snapshot.collectInboundRefs(refs, source, object);
            }
        }
        return refs;
    }

    /**
     * Callback shared by outgoingFor and referencesFor, so both see the same edges with the same
     * kinds and fields.
     */
    private interface Target {
        void reference(ReferenceInfo ref, int target) throws IOException;
    }

    /**
     * Reports each outgoing reference of the object with its kind and field; a class object
     * reports its static fields.
     */
    private void forEachOutgoing(final int object, final Target target) throws IOException {
        // For a class object, accept reports the static fields itself and returns false; for any
        // other object it stores the type and item that visit uses and returns true.
        snapshot.forEachReference(object, new EntryVisitor() {
            private RecordType type;
            private Session item;

            @Override
            public boolean accept(RawRecord record) throws IOException {
                type = record.getType();
                if (type == RecordType.CONCRETE_CLASS) {
                    FieldEntity cls = snapshot.getObjectMap().get(record.getDataItem());
                    List<FieldFlag> flags = cls.getDataItem().getFlags();
                    for (int i = 0; i < flags.size(); i++) {
                        // Only static fields are read, taking their value from fieldValues at the
                        // flag's position; non-static fields and negative values are not reported.
                        int value = flags.get(i).isStatic() ? ((Long)cls.getFieldValues().get(i)).intValue() : -1;
                        if (value >= 0) {
                            // The field number is the position i in the class's flag list, and the
                            // class entity is the reference's item.
                            target.reference(new ReferenceInfo(ReferenceKind.STATIC_FIELD, Long.valueOf(object), i, cls), value);
                        }
                    }
                    return false;
                }
                // Fetched once per object and shared by every visit call.
                item = snapshot.getItem(object, false);
                return true;
            }

            @Override
            public void visit(int valueIndex, int field, boolean isClassRef) throws IOException {
                // Negative value indices are not reported.
                if (valueIndex >= 0) {
                    // Instances give INSTANCE_FIELD; every other record type reaching visit gives
                    // CLASS_ARRAY_CONTENT.
                    ReferenceKind kind = type == RecordType.INSTANCE_OF_CLASS ? ReferenceKind.INSTANCE_FIELD : ReferenceKind.CLASS_ARRAY_CONTENT;
                    target.reference(new ReferenceInfo(kind, Long.valueOf(object), field, item), valueIndex);
                }
            }
        });
    }

    /**
     * Insertion-ordered maps together with the stable Collections.sort mean rows of equal size
     * keep their first-seen order.
     */
    private static class Groups {
        private final Map<String, HeapObject> rows = new LinkedHashMap<String, HeapObject>();
        private final Map<String, IndexHashSet> seen = new LinkedHashMap<String, IndexHashSet>();

        void add(RawRecord record, int index, ReferenceKind kind, int field, String fieldName) {
            InstanceDataItem classItem = record == null ? null : record.getDataItem();
            // For a class item id of 7, kind INSTANCE_FIELD and field 3, the key is
            // "7/INSTANCE_FIELD/3"; root groups get an empty class part.
            String key = (classItem == null ? "" : classItem.getId()) + "/" + kind + "/" + field;
            HeapObject row = rows.get(key);
            if (row == null) {
                row = new HeapObject(classItem, kind, field, fieldName);
                rows.put(key, row);
                seen.put(key, new IndexHashSet());
            }
            // Only the first time an index joins a group adds its size, so an object reached twice
            // through the same group counts once.
            if (seen.get(key).add(index)) {
                row.add(record == null ? 0 : record.getSize());
            }
        }

        ArrayList<HeapObject> sorted() {
            ArrayList<HeapObject> result = new ArrayList<HeapObject>(rows.values());
            Collections.sort(result, new Comparator<HeapObject>() {
                @Override
                public int compare(HeapObject a, HeapObject b) {
                    // b is compared before a for descending order, and Long.compare cannot
                    // overflow the way subtracting sizes could.
                    return Long.compare(b.getSize(), a.getSize());
                }
            });
            return result;
        }
    }
}
