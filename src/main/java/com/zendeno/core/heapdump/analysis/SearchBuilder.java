package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.comm.commands.IdMessage;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.DataSet;
import com.zendeno.core.heapdump.EntryVisitor;
import com.zendeno.core.heapdump.RawRecord;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.util.collections.buffers.IdBuffer;
import com.zendeno.core.util.collections.sets.IndexHashSet;

import java.io.IOException;

/**
 * Finds the members of a collection: starting at the collection object (the message's id), its
 * internal structure is walked (arrays, the java.util classes it refers to directly, and the
 * nested node classes of java.util); everything else reached is a member. Keys of map entries
 * are members only when the message asks for them, or when the collection is a set.
 */
public class SearchBuilder {
    private final AbstractHeapSnapshot snapshot;

    public SearchBuilder(AbstractHeapSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public DataSet search(IdMessage message) throws IOException {
        final DataSet result = snapshot.createDataSet(false);
        final int collection = message.getTimestamp().intValue();
        String name = snapshot.getEntry(collection).getDataItem().getName();
        final boolean keys = message.isEnabled() || name.endsWith("Set");
        final IndexHashSet seen = new IndexHashSet();
        final IdBuffer stack = new IdBuffer(16);
        seen.add(collection);
        stack.push(collection);
        while (!stack.isEmpty()) {
            final int object = (int)stack.removeAt(stack.size() - 1);
            snapshot.forEachReference(object, new EntryVisitor() {
                private InstanceDataItem owner;

                @Override
                public boolean accept(RawRecord record) {
                    owner = record.getDataItem();
                    return record.getType() != RecordType.CONCRETE_CLASS;
                }

                @Override
                public void visit(int valueIndex, int field, boolean isClassRef) throws IOException {
                    if (valueIndex < 0 || isClassRef || !seen.add(valueIndex)) {
                        return;
                    }
                    RawRecord target = snapshot.getEntry(valueIndex);
                    if (isInternal(target, object == collection)) {
                        stack.push(valueIndex);
                    } else if (keys || owner == null || target.getType() == RecordType.OBJECT_ARRAY || field < 0
                        || !"key".equals(owner.getFlagList().get(field).getName())) {
                        result.add(null, valueIndex);
                    }
                }
            });
        }
        return result;
    }

    private static boolean isInternal(RawRecord record, boolean fromCollection) {
        if (record.getType() == RecordType.OBJECT_ARRAY) {
            return true;
        }
        if (record.getDataItem() == null || record.getType() != RecordType.INSTANCE_OF_CLASS) {
            return false;
        }
        String name = record.getDataItem().getName();
        return name.startsWith("java.util.") && (fromCollection || name.indexOf('$') > 0);
    }
}
