/*
 * Opens a heap dump as a snapshot connection whose events feed a queue, so tests can wait for the
 * load and make requests as blocking calls. comEventRaised is the producer and drops progress
 * events. awaitLoad and call poll the queue with a 120 second limit and discard events they do not
 * return, so calls on one session must not overlap. The shared dump comes from running KnownHeap
 * in a child JVM, cached in a static field behind a synchronized accessor.
 */
package com.zendeno.core.heapdump;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.ConnectionFactory;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.commands.TypedMessage;
import com.zendeno.core.comm.data.ClassStatistics;
import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.event.ConnectionEvent;
import com.zendeno.core.comm.internal.Connection;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.responses.SnapshotReply;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.monitor.ProfileSnapshot;
import com.zendeno.core.util.io.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A heap dump opened the way the session manager opens a snapshot, with its requests answered
 * through events. The known dump is written once per test run.
 */
class DumpSession implements ComEventListener {
    /**
     * Prints the events of a session.
     */
    static class Events implements ComEventListener {
        @Override
        public void comEventRaised(ConnectionEvent event) {
            System.out.println(event.getType());
        }
    }

    /**
     * Feature mask, equal to 127, passed to every snapshot connection, including the one opened by
     * the child-JVM opener in HeapSnapshotTest.
     */
    static final int FEATURES = 31 | 0x20 | 0x40;

    /**
     * Cached dump path, set by the first call to knownDump and returned by later ones.
     */
    private static File knownDump;

    final Connection connection;
    final BlockingQueue<ConnectionEvent> events = new LinkedBlockingQueue<ConnectionEvent>();

    /**
     * A temporary directory that is deleted when the tests end.
     */
    static File tempDir() throws Exception {
        // Each call makes a new directory and registers its own hook, so deletion happens at JVM
        // exit, not after each test.
        final File dir = Files.createTempDirectory("heap").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                FileUtil.deleteDirectory(dir, false);
            }
        });
        return dir;
    }

    /**
     * Synchronized so concurrent callers share one generated dump instead of starting several
     * child JVMs.
     */
    static synchronized File knownDump() throws Exception {
        if (knownDump == null) {
            knownDump = new File(tempDir(), "known.hprof");
            // KnownHeap runs in a new JVM from the same Java installation and class path and
            // writes its dump to the given path. inheritIO puts its output in the test log.
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), KnownHeap.class.getName(), knownDump.getPath()).inheritIO().start();
            // A nonzero exit status means no usable dump was written.
            if (process.waitFor() != 0) {
                throw new IllegalStateException("no dump");
            }
        }
        return knownDump;
    }

    /**
     * The connection reports to this object, so events may arrive as soon as start runs. The queue
     * already exists then because field initializers run before the constructor body.
     */
    DumpSession(File file, StorageMode mode) throws Exception {
        connection = ConnectionFactory.createSnapshotConnection(this, mode, file, FEATURES, new ProfileSnapshot(null, null), null);
        connection.start();
    }

    /**
     * Waits for the loaded snapshot, or for the event that ends the session.
     */
    ConnectionEvent awaitLoad() throws InterruptedException {
        while (true) {
            // A null from poll means 120 seconds passed without an event, and it is returned as
            // is. Other events are dropped until a snapshot reply or an unrecoverable error
            // arrives.
            ConnectionEvent event = events.poll(120, TimeUnit.SECONDS);
            if (event == null || event.getPayload() instanceof SnapshotReply
                || event.getType() == ConnectionEvent.Type.UNRECOVERABLE_ERROR) {
                return event;
            }
        }
    }

    @SuppressWarnings("unchecked")
    <T> T call(CommandType command, Message message) throws InterruptedException {
        // The id returned by sendRequest is matched against each response's request id. Events
        // without a payload or with another id are dropped.
        int id = connection.sendRequest(command, message);
        while (true) {
            ConnectionEvent event = events.poll(120, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no answer to " + command);
            }
            if (event.getPayload() != null && ((Response)event.getPayload()).getRequestId() == id) {
                // T is inferred from the caller's target type, so a reply of another type fails
                // with ClassCastException at the caller's assignment.
                return (T)event.getPayload();
            }
        }
    }

    /**
     * Sends a new class statistics request on every call. Returns the first entry whose class name
     * matches exactly, or null.
     */
    InstanceDataItem.Stats stats(String className) throws InterruptedException {
        ClassStatistics statistics = call(CommandType.HEAP_DUMP_DATA_CLASSES, new TypedMessage(0));
        for (Object o : statistics.getStats()) {
            InstanceDataItem.Stats stats = (InstanceDataItem.Stats)o;
            if (stats.getDataItem().getName().equals(className)) {
                return stats;
            }
        }
        return null;
    }

    /**
     * Unlike stats, this searches the connection's local registry and sends no request.
     */
    InstanceDataItem classItem(String name) {
        for (InstanceDataItem item : connection.getRegistry().getInstanceMap().values()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void comEventRaised(ConnectionEvent event) {
        // Progress events are dropped so they never reach the queue that awaitLoad and call drain.
        if (event.getType() != ConnectionEvent.Type.PROGRESS_INFO) {
            events.add(event);
        }
    }
}
