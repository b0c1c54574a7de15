/*
 * Checks the object-set summaries a dump session returns. The whole-heap set has many classes and
 * some arrays and is not a single-class instance set. A set filtered to KnownHeap$Item instances
 * names that class, has a shallow size equal to the class statistics and holds no arrays.
 */
package com.zendeno.core.heapdump;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.commands.FilterListRequest;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.model.RecordType;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The object sets the heap walker describes: classes, arrays and shallow size.
 */
public class ObjectSetSummaryTest {

    @Test
    public void objectSetsCountTheirClassesAndArrays() throws Exception {
        DumpSession session = HeapSnapshotTest.open(DumpSession.knownDump(), StorageMode.NONE);
        ObjectPath all = session.call(CommandType.HEAP_DUMP, null);
        assertTrue(all.getClassCount() > 100 && all.getArrayCount() > 0 && !all.isInstances() && !all.isArrayType());
        InstanceDataItem.Stats items = session.stats("com.zendeno.core.heapdump.KnownHeap$Item");
        // The set is built from one INSTANCE_OF_CLASS entry holding the Item class id, so it takes
        // in every Item instance and nothing else.
        ObjectPath itemSet = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new FilterListRequest(0,
            Collections.singletonList(new ProfilingEntry(RecordType.INSTANCE_OF_CLASS, items.getDataItem().getId())), false));
        assertTrue(itemSet.isInstances());
        assertEquals(items.getDataItem().getId(), itemSet.getClassId());
        // The set's shallow size must match the total size the class statistics give for Item.
        assertEquals(items.getTotalSize(), itemSet.getShallowSize());
        assertEquals(0, itemSet.getArrayCount());
        // A newly created set has no deep size: the value must not exceed -1.
        assertFalse(itemSet.getDeepSize() > -1);
        session.connection.close();
    }
}
