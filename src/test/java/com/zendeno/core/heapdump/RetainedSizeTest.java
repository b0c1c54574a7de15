/*
 * Opens the KnownHeap dump once for all tests. It finds the object id of the static registry map
 * and builds data sets of the Item and HashMap$Node instances. The tests then query retained
 * sizes, dominator successors, cumulated references, allocation times and the encoding of agent
 * requests against this shared state. close() shuts the shared connection after the last test. The
 * skip-retained test opens a second session of its own with a system property set.
 */
package com.zendeno.core.heapdump;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.commands.ClassGroupsMessage;
import com.zendeno.core.comm.commands.FilterListRequest;
import com.zendeno.core.comm.commands.FlagRequest;
import com.zendeno.core.comm.commands.FlaggedPairRequest;
import com.zendeno.core.comm.commands.IdCollectionMessage;
import com.zendeno.core.comm.commands.LongMessage;
import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.core.comm.commands.ReferenceMessage;
import com.zendeno.core.comm.commands.TypedMessage;
import com.zendeno.core.comm.data.BiggestObjectsResult;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.ChronoEvent;
import com.zendeno.core.comm.data.DeepSizeResult;
import com.zendeno.core.comm.data.DominatedResult;
import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.SingleItemData;
import com.zendeno.core.comm.internal.PointerDataOutputStream;
import com.zendeno.core.comm.internal.SnapshotInputStream;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.Session;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.model.Reference;
import com.zendeno.core.model.ThreadState2;
import com.zendeno.core.comm.commands.ThreadStateRequest;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.util.collections.sets.LongHashSet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RetainedSizeTest {
    private static DumpSession session;
    /**
     * Object id of the KnownHeap.registry map, read from the class's static field values in
     * open().
     */
    private static int map;
    private static ObjectPath items;
    private static ObjectPath nodes;

    @BeforeClass
    public static void open() throws Exception {
        session = HeapSnapshotTest.open(DumpSession.knownDump(), StorageMode.NONE);
        InstanceDataItem knownHeap = session.classItem("com.zendeno.core.heapdump.KnownHeap");
        // The static field values come back in the order of the class item's flags, so the index
        // of the flag named registry selects the map's id among the values.
        FlagEvent classData = session.call(CommandType.HEAP_DUMP_DATA_CLASS_DATA, new LongMessage(knownHeap.getObjectId()));
        for (int i = 0; i < knownHeap.getFlags().size(); i++) {
            if (knownHeap.getFlags().get(i).getName().equals("registry")) {
                map = ((Long)classData.getClassObject().getFieldValues().get(i)).intValue();
            }
        }
        items = setOf("com.zendeno.core.heapdump.KnownHeap$Item");
        nodes = setOf("java.util.HashMap$Node");
    }

    /**
     * Builds a data set of every instance of the named class from a single INSTANCE_OF_CLASS
     * filter entry on that class's id.
     */
    static ObjectPath setOf(String className) throws Exception {
        return session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new FilterListRequest(0,
            Collections.singletonList(new ProfilingEntry(RecordType.INSTANCE_OF_CLASS, session.classItem(className).getId())), false));
    }

    @AfterClass
    public static void close() {
        session.connection.close();
    }

    @Test
    public void mapRetainsItsEntriesAndHeadsTheBiggestObjects() throws Exception {
        SingleItemData registry = session.call(CommandType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA, new LongMessage(map));
        // Lower bound for what the map retains: the Items' total shallow size plus 32 bytes per
        // entry, which is 64000 bytes for 2000 entries; the map also keeps its table, nodes, keys
        // and names.
        long entries = session.stats("com.zendeno.core.heapdump.KnownHeap$Item").getTotalSize()
            + KnownHeap.ENTRIES * 32L;
        assertTrue(registry.getItem().getRetainedSize() > entries);

        BiggestObjectsResult biggest = session.call(CommandType.HEAP_DUMP_DATA_BIGGEST_OBJECTS, new TypedMessage(0));
        // The map must come first among the biggest objects.
        assertEquals(map, biggest.getObjects().get(0).getId());

        DominatedResult byMap = session.call(CommandType.HEAP_DUMP_DATA_DOMINATED_SUCCESSORS, new LongMessage(map));
        // The first successor the map dominates has to be its HashMap$Node[] table.
        Session table = byMap.getSuccessors().get(0);
        assertEquals("java.util.HashMap$Node[]", table.getDataItem().getName());
        // every entry is far below 0.5 % of the table, so all are summarized
        DominatedResult byTable = session.call(CommandType.HEAP_DUMP_DATA_DOMINATED_SUCCESSORS, new LongMessage(table.getId()));
        assertTrue(byTable.getSuccessors().isEmpty());
        // More than half the entries, that is over 1000 of 2000, must be counted as omitted rather
        // than listed.
        assertTrue(byTable.getOmittedCount() > KnownHeap.ENTRIES / 2);

        ObjectPath retained = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new IdCollectionMessage(0,
            Collections.singletonList((long)map)));
        // the map, its table, and per entry a node, a key, an item and its name
        assertTrue(retained.getObjectCount() > 5 * KnownHeap.ENTRIES);

        // The deep size of the Item set is given as a range; the low end must reach 32 bytes per
        // Item (64000 bytes) and the high end must not fall below it.
        DeepSizeResult deep = session.call(CommandType.HEAP_DUMP_DATA_DEEP_SIZE_SET, new TypedMessage(items.getId()));
        assertTrue(deep.getLow() >= KnownHeap.ENTRIES * 32L && deep.getHigh() >= deep.getLow());
    }

    @Test
    public void skipRetainedLeavesOutTheDominatorTree() throws Exception {
        // The property has to be set before the second session opens; the finally block clears it
        // so sessions opened by other tests are not affected.
        System.setProperty("zendeno.skipRetained", "true");
        try {
            DumpSession skipped = HeapSnapshotTest.open(DumpSession.knownDump(), StorageMode.NONE);
            // The map id found by the shared session is reused here, because both sessions open
            // the same dump file.
            DominatedResult byMap = skipped.call(CommandType.HEAP_DUMP_DATA_DOMINATED_SUCCESSORS, new LongMessage(map));
            // Without the dominator tree there are neither listed nor omitted successors.
            assertTrue(byMap.getSuccessors().isEmpty() && byMap.getOmittedCount() == 0);
            skipped.connection.close();
        } finally {
            System.clearProperty("zendeno.skipRetained");
        }
    }

    @Test
    public void cumulatedReferencesGroupByClassAndField() throws Exception {
        // Incoming references into the Item set are grouped by referring class and field; the
        // group's text is class.field x count, so all 2000 Items arrive through
        // HashMap$Node.value.
        ChildrenResult intoItems = session.call(CommandType.HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES, new FlagRequest(items.getId(), false));
        assertEquals("java.util.HashMap$Node.value x" + KnownHeap.ENTRIES, intoItems.getChildren().get(0).toString());
        ChildrenResult fromItems = session.call(CommandType.HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES, new TypedMessage(items.getId()));
        // Outgoing groups show the target class with the field, so the 2000 name strings appear as
        // java.lang.String.name.
        assertEquals("java.lang.String.name x" + KnownHeap.ENTRIES, fromItems.getChildren().get(0).toString());

        HeapObject arrays = null;
        ChildrenResult intoNodes = session.call(CommandType.HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES, new FlagRequest(nodes.getId(), false));
        // Picks the group of references coming from HashMap$Node[] arrays; if several groups
        // match, the last one is kept.
        for (HeapObject group : intoNodes.getChildren()) {
            if (group.toInstanceData(true).getName().equals("java.util.HashMap$Node[]")) {
                arrays = group;
            }
        }
        // A data set built from that incoming group holds the referring arrays themselves, so its
        // object count must equal the group's count.
        ObjectPath tables = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new ReferenceMessage(nodes.getId(),
            ReferenceDirection.INCOMING, Collections.<Reference>singletonList(arrays), false));
        assertEquals(arrays.getCount(), tables.getObjectCount());
        ChildrenResult intoTables = session.call(CommandType.HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES, new FlagRequest(tables.getId(), false));
        // Only the text before the first space is compared, which leaves the count out.
        assertEquals("java.util.HashMap.table", intoTables.getChildren().get(0).toString().split(" ")[0]);
    }

    @Test
    public void heapDumpsHaveNoAllocationTimes() throws Exception {
        // A heap dump records no allocation times, so the chrono data for the Item set must report
        // none.
        ChronoEvent chrono = session.call(CommandType.HEAP_DUMP_DATA_CHRONO, new TypedMessage(items.getId()));
        assertFalse(chrono.hasAllocationTimes());
    }

    @Test
    public void agentRequestsCarryTheDataSet() throws Exception {
        HeapDump heapDump = session.connection.getHeapDump();
        FlaggedPairRequest hotspots = new FlaggedPairRequest(items.getId(), 0, false);
        // The heap dump cannot answer allocation hotspots itself, so the request is written out in
        // the form that carries the data set.
        assertFalse(heapDump.canHandle(CommandType.HEAP_DUMP_DATA_ALLOCATION_HOTSPOTS, hotspots));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PointerDataOutputStream out = new PointerDataOutputStream(bytes);
        // The writer and the reader both use 8-byte pointers, so the class id is read back at the
        // width it was written.
        out.setPointerSize(8);
        hotspots.write(out);
        MessageInput in = new SnapshotInputStream(new ByteArrayInputStream(bytes.toByteArray()), 8);
        // The data set is expanded into the request: a count of 1, the Item class id, the shallow
        // total of 2000 × 32 = 64000 bytes and the instance count of 2000.
        assertEquals(1, in.readInt());
        assertEquals(session.classItem("com.zendeno.core.heapdump.KnownHeap$Item").getId(), in.readPointer());
        assertEquals(KnownHeap.ENTRIES * 32L, in.readLong());
        assertEquals(KnownHeap.ENTRIES, in.readInt());

        ThreadState2 cursor = new ThreadState2();
        // The first heap item of the set, fetched with a fresh cursor, supplies a raw id.
        HeapItemData first = session.call(CommandType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA, new ThreadStateRequest(items.getId(), cursor));
        // Creating a data set from class groups is not handled by the heap dump either.
        assertFalse(heapDump.canHandle(CommandType.HEAP_DUMP_CREATE_DATASET,
            new ClassGroupsMessage(items.getId(), Collections.<ClassGroupsMessage.ClassGroup>emptyList(), 0)));
        LongHashSet fromAgent = new LongHashSet(2);
        fromAgent.add(first.getItem().getRawId());
        // applyFilter maps an ObjectPath built from raw ids into a data set: it holds one object
        // and gets an id above that of the Item set.
        ObjectPath mapped = new ObjectPath(fromAgent);
        heapDump.applyFilter(mapped);
        assertEquals(1, mapped.getObjectCount());
        assertTrue(mapped.getId() > items.getId());
    }
}
