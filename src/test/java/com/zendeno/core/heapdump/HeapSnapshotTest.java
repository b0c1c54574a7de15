/*
 * Drives heap dump snapshot connections end to end. It saves and reuses an analysis beside the
 * dump in each storage mode, rebuilds it when its check file no longer matches, and answers heap
 * walker requests about instances, references, root paths, class data and datasets. Other tests
 * cover LoadPerformer's file check, a snapshot opened in a child JVM, the KILL command on
 * disconnect over a local socket, and free port choice. Most tests go through DumpSession, which
 * turns connection events into blocking calls.
 */
package com.zendeno.core.heapdump;

import com.zendeno.core.comm.AnalysisStatus;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.ConnectionState;
import com.zendeno.core.comm.ConnectionFactory;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.commands.ClassFilterMessage;
import com.zendeno.core.comm.commands.FilterListRequest;
import com.zendeno.core.comm.commands.IdMessage;
import com.zendeno.core.comm.commands.ItemMessage;
import com.zendeno.core.comm.commands.LongMessage;
import com.zendeno.core.comm.commands.ThreadSetRequest;
import com.zendeno.core.comm.commands.ThreadStateRequest;
import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.core.comm.event.ConnectionEvent;
import com.zendeno.core.comm.internal.Connection;
import com.zendeno.core.comm.internal.LoadPerformer;
import com.zendeno.core.comm.internal.SocketConnection;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heapdump.items.InstanceItem;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.model.FieldReference;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.model.ThreadState2;
import com.zendeno.core.monitor.ProfileSnapshot;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HeapSnapshotTest {

    static File copyOfDump() throws Exception {
        // Each copy goes to its own new temp directory, so an analysis saved beside it by one test
        // is not seen by another.
        File copy = new File(DumpSession.tempDir(), "known.hprof");
        Files.copy(DumpSession.knownDump().toPath(), copy.toPath());
        return copy;
    }

    static DumpSession open(File file, StorageMode mode) throws Exception {
        DumpSession session = new DumpSession(file, mode);
        assertTrue(session.awaitLoad().getPayload() != null);
        return session;
    }

    @Test
    public void analysisIsSavedBesideTheDumpAndReused() throws Exception {
        for (StorageMode mode : new StorageMode[] {StorageMode.DIRECTORY, StorageMode.TAR, StorageMode.TGZ}) {
            File dump = copyOfDump();
            // The analysis is saved under the dump path plus a suffix per mode: .analysis for a
            // directory, .analysis.tar or .analysis.tar.gz.
            File saved = new File(dump.getPath() + (mode == StorageMode.DIRECTORY ? ".analysis" : mode == StorageMode.TAR ?
                ".analysis.tar" : ".analysis.tar.gz"));
            DumpSession first = open(dump, mode);
            // A first open has nothing to reuse, so no archive directory is set.
            assertNull(first.connection.getArchiveDir());
            first.connection.close();
            assertTrue(mode + " saved", saved.exists());
            DumpSession second = open(dump, mode);
            // The second open picks up the saved analysis and reports it as its archive directory.
            // Its instance count still matches KnownHeap.
            assertEquals(saved, second.connection.getArchiveDir());
            assertEquals(KnownHeap.ENTRIES, second.stats("com.zendeno.core.heapdump.KnownHeap$Item").getInstanceCount());
            second.connection.close();
            // Only the dump and its saved analysis remain in the directory after the second close.
            assertEquals(2, new File(dump.getParent()).list().length);
        }
    }

    @Test
    public void analysisOfAnotherDumpIsRebuilt() throws Exception {
        File dump = copyOfDump();
        open(dump, StorageMode.DIRECTORY).connection.close();
        // Overwrites eight bytes at offset 4 of check.dat so the saved analysis no longer matches
        // the dump.
        RandomAccessFile check = new RandomAccessFile(new File(dump.getPath() + ".analysis", "check.dat"), "rw");
        check.seek(4);
        check.writeLong(42);
        check.close();
        DumpSession session = open(dump, StorageMode.DIRECTORY);
        // The reply's cache message tells why the saved analysis was not reused.
        ObjectPath all = session.call(CommandType.HEAP_DUMP, null);
        assertEquals(AnalysisStatus.WRONG_SNAPSHOT, all.getCacheMessage());
        // With the analysis rejected, no archive directory is reported.
        assertNull(session.connection.getArchiveDir());
        session.connection.close();
    }

    @Test
    public void movedAnalysisStaysBesideTheSavedSnapshot() throws Exception {
        File dump = copyOfDump();
        DumpSession session = open(dump, StorageMode.DIRECTORY);
        File saved = new File(dump.getParent(), "saved.jps");
        ((AbstractHeapSnapshot)session.connection.getHeapDump()).moveAnalysisTo(saved);
        session.connection.close();
        assertTrue(new File(saved.getPath() + ".analysis", "check.dat").isFile());
        assertTrue(new File(dump.getPath() + ".analysis", "check.dat").isFile());
    }

    @Test
    public void unreadableDumpEndsTheSession() throws Exception {
        File text = new File(DumpSession.tempDir(), "not.hprof");
        Files.write(text.toPath(), "no heap dump".getBytes());
        // Text content is not a heap dump, so the load ends with an unrecoverable error event
        // rather than a snapshot reply.
        ConnectionEvent event = new DumpSession(text, StorageMode.NONE).awaitLoad();
        assertEquals(ConnectionEvent.Type.UNRECOVERABLE_ERROR, event.getType());
    }

    @Test
    public void answersHeapWalkerRequests() throws Exception {
        DumpSession session = open(DumpSession.knownDump(), StorageMode.NONE);
        InstanceDataItem.Stats items = session.stats("com.zendeno.core.heapdump.KnownHeap$Item");
        assertEquals(KnownHeap.ENTRIES, items.getInstanceCount());
        // header 16, int 4, reference 8, aligned to 8
        assertEquals(KnownHeap.ENTRIES * 32L, items.getTotalSize());
        assertEquals(KnownHeap.LINKS, session.stats("com.zendeno.core.heapdump.KnownHeap$Link").getInstanceCount());

        long itemClass = items.getDataItem().getId();
        // Builds a dataset of all instances of KnownHeap$Item from one class entry.
        ObjectPath itemSet = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new FilterListRequest(0,
            Collections.singletonList(new ProfilingEntry(RecordType.INSTANCE_OF_CLASS, itemClass)), false));
        assertEquals(KnownHeap.ENTRIES, itemSet.getObjectCount());
        // The same cursor passes to the first and the next request, and the two calls return
        // different instances.
        ThreadState2 cursor = new ThreadState2();
        HeapItemData first = session.call(CommandType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA, new ThreadStateRequest(itemSet.getId(), cursor));
        HeapItemData next = session.call(CommandType.HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA, new ThreadStateRequest(itemSet.getId(), cursor));
        InstanceItem item = (InstanceItem)first.getItem();
        assertTrue(item.getId() != next.getItem().getId());
        List<String> fields = new ArrayList<String>();
        // Field names come from the class's flag list at the same index as each value, so indexOf
        // finds the slot of the value field.
        for (int i = 0; i < item.getValues().size(); i++) {
            fields.add(item.getDataItem().getFlagList().get(i).getName());
        }
        int value = (Integer)item.getValues().get(fields.indexOf("value"));
        assertTrue(value >= 0 && value < KnownHeap.ENTRIES);

        // True asks for outgoing references; the first one is the item's name field, which holds a
        // String.
        ReferencesResult outgoing = session.call(CommandType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_REFERENCES,
            new ThreadSetRequest(item.getId(), true, null, 10));
        FieldReference name = (FieldReference)outgoing.getReferences().iterator().next();
        assertEquals("name", name.getFieldName());
        assertEquals("java.lang.String", name.getObject().getDataItem().getName());
        // False asks for incoming references; the item is held by the value field of a HashMap
        // node.
        ReferencesResult incoming = session.call(CommandType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_REFERENCES,
            new ThreadSetRequest(item.getId(), false, null, 10));
        ReferenceInfo node = incoming.getReferences().iterator().next();
        assertEquals(Arrays.asList("java.util.HashMap$Node", "value"), Arrays.asList(node.getItem().getDataItem().getName(),
            node.getFieldName()));

        List<String> path = new ArrayList<String>();
        // Each step down the chain's first child adds the name of the field that holds the
        // previous object.
        ReferenceChain link = session.call(CommandType.HEAP_DUMP_PATH_TO_ROOT, new ItemMessage(item.getId(), 1, false, false));
        while (!link.getChildren().isEmpty()) {
            link = link.getChildren().get(0);
            path.add(link.getReference().getFieldName());
        }
        // From the item outward the path runs through the node's value field, then an array slot
        // whose name starts with [, then the map's table and the static registry field. It ends at
        // a reference whose kind name begins with ROOT_.
        assertEquals(Arrays.asList("value", "table", "registry"), Arrays.asList(path.get(0), path.get(2), path.get(3)));
        assertTrue(path.get(1).startsWith("["));
        assertTrue(link.getReference().getKind().name().startsWith("ROOT_"));

        InstanceDataItem knownHeap = session.classItem("com.zendeno.core.heapdump.KnownHeap");
        // Class data is requested by the class object's id. Its field values line up with the
        // class's static field list by index.
        FlagEvent classData = session.call(CommandType.HEAP_DUMP_DATA_CLASS_DATA, new LongMessage(knownHeap.getObjectId()));
        FieldEntity cls = classData.getClassObject();
        List<String> statics = new ArrayList<String>();
        for (int i = 0; i < knownHeap.getFlags().size(); i++) {
            statics.add(knownHeap.getFlags().get(i).getName());
        }
        assertTrue(statics.containsAll(Arrays.asList("registry", "chain", "numbers")));
        assertTrue((Long)cls.getFieldValues().get(statics.indexOf("registry")) >= 0);

        // Two class ids with the fourth flag set give a dataset of 2 objects. Two instance ids
        // with both flags false also give 2.
        ObjectPath classes = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new ClassFilterMessage(0,
            Arrays.asList(itemClass, knownHeap.getId()), false, true));
        assertEquals(2, classes.getObjectCount());
        ObjectPath listed = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new ClassFilterMessage(0,
            Arrays.asList(item.getId(), next.getItem().getId()), false, false));
        assertEquals(2, listed.getObjectCount());
        int map = ((Long)cls.getFieldValues().get(statics.indexOf("registry"))).intValue();
        // Starting from the registry map, the third flag false gives ENTRIES objects, and the flag
        // true gives twice as many.
        ObjectPath values = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new IdMessage(0, (long)map, false, true));
        assertEquals(KnownHeap.ENTRIES, values.getObjectCount());
        ObjectPath keysAndValues = session.call(CommandType.HEAP_DUMP_CREATE_DATASET, new IdMessage(0, (long)map, true, true));
        assertEquals(2 * KnownHeap.ENTRIES, keysAndValues.getObjectCount());
        session.connection.close();
    }

    @Test
    public void snapshotFilesNeedSixMagicBlocks() throws Exception {
        // Five-byte block repeated in the files below; checkSnapshot accepts a file only when it
        // counts enough of them.
        byte[] magic = {-54, -2, -48, 13, 0};
        // Five blocks fail and six pass, both plain and gzip-compressed.
        for (int blocks = 5; blocks <= 6; blocks++) {
            for (boolean gzip : new boolean[] {false, true}) {
                File file = new File(DumpSession.tempDir(), "snapshot.jps");
                OutputStream out = gzip ? new GZIPOutputStream(new FileOutputStream(file)) : new FileOutputStream(file);
                for (int i = 0; i < blocks; i++) {
                    out.write(magic);
                }
                out.close();
                assertEquals(blocks == 6, LoadPerformer.checkSnapshot(file));
            }
        }
        // A .hprof name passes even though the test writes no such file.
        assertTrue(LoadPerformer.checkSnapshot(new File("any.hprof")));
        // a block across the 10 kB chunks in which the file is counted still counts
        File file = new File(DumpSession.tempDir(), "snapshot.jps");
        OutputStream out = new FileOutputStream(file);
        out.write(new byte[10235]);
        for (int i = 0; i < 6; i++) {
            out.write(magic);
        }
        out.close();
        assertTrue(LoadPerformer.checkSnapshot(file));
    }

    /**
     * Run in its own JVM: opens a snapshot file the way the session manager does.
     */
    public static class OpenSnapshot {
        /**
         * The sleep keeps main alive while the connection loads; the parent test expects the
         * process to exit with status 1.
         */
        public static void main(String[] args) throws Exception {
            ConnectionFactory.createSnapshotConnection(new DumpSession.Events(), StorageMode.NONE, new File(args[0]),
                DumpSession.FEATURES, new ProfileSnapshot(null, null), null).start();
            Thread.sleep(60000);
        }
    }

    @Test
    public void snapshotFilesGoToTheNativeLoaderWhichRefuses() throws Exception {
        File jps = new File(DumpSession.tempDir(), "saved.jps");
        OutputStream out = new FileOutputStream(jps);
        for (int i = 0; i < 6; i++) {
            out.write(new byte[] {-54, -2, -48, 13, 0});
        }
        out.close();
        // The child runs headless, with target/native as its library path and the test class path.
        // Its stderr is merged into stdout so one read captures all output.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
            OpenSnapshot.class.getName(), jps.getPath()).redirectErrorStream(true).start();
        // readAllBytes returns only when the child closes its output, so waitFor follows at once.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(1, process.waitFor());
        assertTrue(output, output.contains("License error: aborting"));
    }

    @Test
    public void disconnectWithKillTellsThePeer() throws Exception {
        // Port 0 lets the system pick a free port for the fake agent.
        final ServerSocket agent = new ServerSocket(0);
        // A one-element array lets the anonymous subclass store the socket it opens and close it
        // later.
        final Socket[] socket = new Socket[1];
        // The subclass replaces socket setup and session initialization, so the connection talks
        // to this test's server socket.
        Connection connection = new Connection(new DumpSession.Events(), StorageMode.NONE, false) {
            protected boolean connectLoop() {
                try {
                    socket[0] = new Socket(agent.getInetAddress(), agent.getLocalPort());
                    runSession(new DataOutputStream(socket[0].getOutputStream()), socket[0].getInputStream());
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }

            protected void closeSocket() {
                try {
                    socket[0].close();
                } catch (IOException e) {
                }
            }

            public int getPort() {
                return agent.getLocalPort();
            }

            protected boolean isLocalConnection() {
                return true;
            }

            protected boolean initializeSession() {
                return true;
            }
        };
        connection.start();
        Socket peer = agent.accept();
        DataInputStream requests = new DataInputStream(peer.getInputStream());
        // The connection's first request is GET_STATE, read as its int code.
        assertEquals(CommandType.GET_STATE.getCode(), requests.readInt());
        DataOutputStream replies = new DataOutputStream(peer.getOutputStream());
        // The reply gives the command ordinal, echoes the request id read next from the stream,
        // then the INITIALIZED state ordinal and a false flag.
        replies.writeInt(CommandType.GET_STATE.ordinal());
        replies.writeInt(requests.readInt());
        replies.writeInt(ConnectionState.INITIALIZED.ordinal());
        replies.writeBoolean(false);
        replies.flush();
        // Waits until the reply has been handled so that disconnect runs in the INITIALIZED state.
        while (connection.getState() != ConnectionState.INITIALIZED) {
            Thread.sleep(10);
        }
        // disconnect(true) must send KILL, read as the next int from the connection.
        connection.disconnect(true);
        assertEquals(CommandType.KILL.getCode(), requests.readInt());
        peer.close();
        agent.close();
    }

    @Test
    public void freePortsAreFree() throws Exception {
        // The default search returns a port above 31756, and binding it once shows it is free.
        int port = SocketConnection.findFreePort();
        assertTrue(port > 31756);
        new ServerSocket(port).close();
        // With zendeno.randomPorts set, the port falls in 31000 to 34999. The property is cleared
        // in finally so later tests see the default search.
        System.setProperty("zendeno.randomPorts", "true");
        try {
            port = SocketConnection.findFreePort();
            assertTrue(port >= 31000 && port < 35000);
        } finally {
            System.clearProperty("zendeno.randomPorts");
        }
    }
}
