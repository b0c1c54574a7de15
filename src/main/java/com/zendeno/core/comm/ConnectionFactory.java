package com.zendeno.core.comm;

import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.event.LoadInfoHandler;
import com.zendeno.core.comm.internal.Connection;
import com.zendeno.core.comm.internal.LoadInfoConnection;
import com.zendeno.core.comm.internal.OfflineSnapshotConnection;
import com.zendeno.core.comm.internal.SnapshotConnection;
import com.zendeno.core.monitor.ProfileSnapshot;

import java.io.File;

/**
 * Creates the connection of a session: to a profiling agent, or to a snapshot file. Nothing runs
 * before the caller starts the connection.
 */
public class ConnectionFactory {
    /**
     * A live session tries to connect for about a minute.
     */
    private static final int CONNECT_ATTEMPTS = 60;

    /**
     * The session key names the session to the caller; the connection finds its agent by host and
     * port.
     */
    public static Connection createConnection(String host, int port, Object sessionKey, LoadInfoHandler loadInfoHandler,
        ComEventListener listener, StorageMode storageMode) {
        return new LoadInfoConnection(host, port, CONNECT_ATTEMPTS, loadInfoHandler, listener, storageMode);
    }

    /**
     * Saved snapshots (.jps) are loaded by the native loader; other files are heap dumps read
     * here, without any socket.
     */
    public static SnapshotConnection createSnapshotConnection(ComEventListener listener, StorageMode storageMode, File file,
        int features, ProfileSnapshot snapshot, File heapFile) {
        if (SnapshotConnection.isJpsFile(file)) {
            return new SnapshotConnection(listener, storageMode, file, features, snapshot, heapFile);
        }
        return new OfflineSnapshotConnection(listener, storageMode, file, features, snapshot, heapFile);
    }
}
