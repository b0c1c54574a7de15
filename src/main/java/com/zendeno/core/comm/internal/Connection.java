package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.ConnectionState;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.data.CallSource;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.ResultData;
import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.event.ConnectionEvent;
import com.zendeno.core.comm.event.ResultInfo;
import com.zendeno.core.comm.response.DataSnapshot;
import com.zendeno.core.comm.response.SaveResponse;
import com.zendeno.core.comm.responses.HeapDumpReply;
import com.zendeno.core.comm.responses.MoveRequest;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.HeapDump;
import com.zendeno.core.util.collections.sets.LongHashSet;
import com.zendeno.core.util.collections.sets.LongSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The GUI end of a session. A session thread connects (connectLoop), runs the session on the
 * peer's streams, or without streams for a local snapshot, and then sends the queued requests.
 * Requests the loaded heap snapshot can answer are answered here; the others go to the peer,
 * whose replies a reader thread hands to handleCommand. Every reply reaches the listener as a
 * DATA_AVAILABLE event, progress as PROGRESS_INFO events.
 */
public abstract class Connection implements com.zendeno.core.monitor.Connection, ProfilerContext
{
    /**
     * Heap dumps of this version and later are analysed here, older ones by the agent.
     */
    private static final int LOCAL_HEAP_VERSION = 19;

    private final ComEventListener listener;
    private final StorageMode commHandler;
    private final boolean renameThread;
    private final CallSource registry = new CallSource();
    private final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();
    private final AtomicInteger nextRequestId = new AtomicInteger(1);
    private volatile boolean closed;
    private volatile ConnectionState state = ConnectionState.UNINITIALIZED;
    private volatile boolean needsSettings;
    private volatile int currentRequestId;
    private boolean sessionStarted;
    private volatile int sessionId;
    private Thread thread;
    private PointerDataOutputStream out;
    private File archiveDir;
    private ResultInfo lastInfo;
    private int lastProgress;

    protected int heapVersion;
    protected Throwable pendingError;
    protected AbstractHeapSnapshot heapDump;

    protected Connection(ComEventListener listener, StorageMode commHandler, boolean renameThread)
    {
        this.listener = listener;
        this.commHandler = commHandler;
        this.renameThread = renameThread;
    }

    protected abstract boolean connectLoop();

    protected abstract void closeSocket();

    public abstract int getPort();

    protected abstract boolean isLocalConnection();

    /**
     * Sends what the session needs first; true when no SET_CONNECTION_PARAMETERS reply is
     * awaited, so the connection counts as established at once.
     */
    protected abstract boolean initializeSession() throws IOException;

    /**
     * Connections to an agent may bind the local port given by zendeno.localPort; snapshot
     * connections say no.
     */
    public boolean isSecureConnection()
    {
        return true;
    }

    /**
     * Starts the session thread; with renameThread it carries the port in its name.
     */
    public void start()
    {
        thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                runConnection();
            }
        }, renameThread ? "zendeno_connection_" + getPort() : "zendeno_connection");
        thread.setDaemon(true);
        thread.start();
    }

    private void runConnection()
    {
        try
        {
            if (connectLoop() && !sessionStarted)
            {
                runSession(null, null);
            }
        }
        catch (IOException e)
        {
            if (!closed)
            {
                pendingError = e;
                fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.UNRECOVERABLE_ERROR, null));
            }
        }
        finally
        {
            state = ConnectionState.DEAD;
            closeSocket();
        }
    }

    /**
     * The session proper, on the peer's streams or, with none, locally.
     */
    protected void runSession(DataOutputStream output, InputStream input) throws IOException
    {
        sessionStarted = true;
        SnapshotInputStream in = null;
        if (output != null)
        {
            out = new PointerDataOutputStream(new BufferedOutputStream(sent = new com.zendeno.core.util.io.CountingOutputStream(output)));
            out.setPointerSize(8);
            in = new SnapshotInputStream(new BufferedInputStream(countReceived(input)), 8);
            if (!exchangeLoadInfo(out, in))
            {
                close();
                return;
            }
        }
        processMessage(new Request(CommandType.GET_STATE, null, 0));
        if (in != null)
        {
            readReply(in);
        }
        resolveCollector();
        if (initializeSession())
        {
            fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.CONNECTION_ESTABLISHED, null));
        }
        if (in != null)
        {
            final SnapshotInputStream replies = in;
            Thread reader = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        while (!closed)
                        {
                            readReply(replies);
                        }
                    }
                    catch (IOException e)
                    {
                        if (!closed)
                        {
                            fireEvent(new ConnectionEvent(Connection.this, ConnectionEvent.Type.CONNECTION_LOST, null));
                            close();
                        }
                    }
                }
            }, "zendeno_reader");
            reader.setDaemon(true);
            reader.start();
        }
        while (!closed)
        {
            Request request;
            try
            {
                request = queue.poll(100, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                break;
            }
            if (request != null && isAcceptedBy(request))
            {
                while (!closed && !isReadyToSend())
                {
                    pause(50);
                }
                currentRequestId = request.id;
                requestTime = System.currentTimeMillis();
                try
                {
                    Response response = processMessage(request);
                    if (response != null)
                    {
                        deliver(response, request.id);
                    }
                }
                catch (AbortedException e)
                {
                    return;
                }
            }
        }
    }

    /**
     * A reply of the peer: command code and request id, then what handleCommand reads. The heap
     * snapshot turns results about its objects into its own.
     */
    private void readReply(SnapshotInputStream in) throws IOException
    {
        CommandType command = CommandType.values()[in.readInt()];
        int requestId = in.readInt();
        Response response = handleCommand(command, in);
        if (response != null)
        {
            if (heapDump != null && response instanceof ResultData)
            {
                heapDump.applyFilter((ResultData)response);
            }
            deliver(response, requestId);
        }
    }

    private void deliver(Response response, int requestId) throws IOException
    {
        latency = System.currentTimeMillis() - requestTime;
        if (response.getRequestId() == 0)
        {
            response.setRequestId(requestId);
        }
        if (response.getSessionId() == 0)
        {
            response.setSessionId(sessionId);
        }
        Response result = processResponse(response);
        if (result != null)
        {
            fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.DATA_AVAILABLE, result));
        }
    }

    /**
     * Only sessions with a load-info handshake exchange anything before the session starts.
     */
    protected boolean exchangeLoadInfo(PointerDataOutputStream out, SnapshotInputStream in) throws IOException
    {
        return true;
    }

    /**
     * The replies the base understands: the peer's state (state code, whether it waits for
     * settings), a heap dump (result code, file path) and an object set (count, ids).
     */
    public Response handleCommand(CommandType command, MessageInput in) throws IOException
    {
        switch (command)
        {
        case GET_STATE:
            state = ConnectionState.values()[in.readInt()];
            needsSettings = in.readBoolean();
            return null;
        case HEAP_DUMP:
            return new HeapDumpReply(in.readInt(), new File(in.readUTF()));
        case HEAP_DUMP_CREATE_DATASET:
            LongSet ids = new LongHashSet(16);
            for (int count = in.readInt(); count > 0; count--)
            {
                ids.add(in.readLong());
            }
            return new ObjectPath(ids);
        default:
            throw new IOException("unexpected reply " + command);
        }
    }

    protected Response processResponse(Response response) throws IOException
    {
        if (response instanceof MoveRequest && heapDump != null)
        {
            heapDump.moveAnalysisTo(((MoveRequest)response).getFile());
            ((MoveRequest)response).setBackupFile(heapDump.getBackupFile());
        }
        return response;
    }

    /**
     * The loaded snapshot answers what it can; the rest goes to the peer, whose reply comes
     * later.
     */
    protected Response processMessage(Request request) throws IOException
    {
        if (heapDump != null && heapDump.canHandle(request.command, request.message))
        {
            Response response = heapDump.handleRequest(request.command, request.message);
            return response.getResult() != null ? response.getResult() : response;
        }
        if (out == null)
        {
            reportException(new IOException("no peer for " + request.command));
            return null;
        }
        synchronized (out)
        {
            out.writeInt(request.command.getCode());
            out.writeInt(request.id);
            if (request.message != null)
            {
                request.message.write(out);
            }
            out.flush();
        }
        return null;
    }

    protected boolean isAcceptedBy(Request request)
    {
        return !closed;
    }

    protected boolean isReadyToSend() throws IOException
    {
        return state != ConnectionState.DEAD;
    }

    protected void resolveCollector() throws IOException
    {
    }

    protected boolean isLegacyVersion()
    {
        return isLegacyFormat();
    }

    /**
     * Only dumps that are not stored locally have a length of their own.
     */
    public long getSnapshotLength()
    {
        return 0;
    }

    protected HeapDump waitForHeapDump()
    {
        return heapDump;
    }

    /**
     * Keeps the analysed dump of the session; null when loading failed.
     */
    public void storeHeapDump(AbstractHeapSnapshot heapDump)
    {
        this.heapDump = heapDump;
    }

    public HeapDump getHeapDump()
    {
        return heapDump;
    }

    protected void clearHeapDump()
    {
        if (heapDump != null)
        {
            try
            {
                heapDump.dispose();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            heapDump = null;
        }
    }

    /**
     * Replies delivered from now on belong to this session.
     */
    protected void updateSessionId(int sessionId)
    {
        this.sessionId = sessionId;
    }

    protected boolean isCancelled()
    {
        return closed;
    }

    protected void fireEvent(ConnectionEvent event)
    {
        listener.comEventRaised(event);
    }

    protected void pause(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException ignored)
        {
        }
    }

    public StorageMode getCommHandler()
    {
        return commHandler;
    }

    public void sendCommand(CommandType command)
    {
        sendRequest(command, null);
    }

    public void sendCommand(CommandType command, Message message)
    {
        sendRequest(command, message);
    }

    public int sendRequest(CommandType command)
    {
        return sendRequest(command, null);
    }

    /**
     * Queues the request and returns its id, which the reply carries.
     */
    public int sendRequest(CommandType command, Message message)
    {
        int id = nextRequestId.getAndIncrement();
        queue.add(new Request(command, message, id));
        return id;
    }

    /**
     * The local end of a snapshot is an initialized session.
     */
    protected void sendState()
    {
        state = ConnectionState.INITIALIZED;
    }

    public ConnectionState getState()
    {
        return state;
    }

    protected boolean needsSettings()
    {
        return needsSettings;
    }

    public boolean isConnected()
    {
        return !closed && state != ConnectionState.DEAD;
    }

    @Override
    public boolean isClosed()
    {
        return closed;
    }

    /**
     * Ends the session and releases the heap snapshot.
     */
    public void close()
    {
        closed = true;
        if (thread != null)
        {
            thread.interrupt();
        }
        closeSocket();
        clearHeapDump();
    }

    /**
     * Progress of the current request; asEvents 0 keeps it to the log.
     */
    protected void reportResult(ResultInfo info, int progress, int asEvents, String message)
    {
        if (asEvents == 0)
        {
            System.out.println(info.getMessage() + ": " + progress + "%");
        }
        else
        {
            fireEvent(new ConnectionEvent(this, currentRequestId, info, progress, message));
        }
    }

    @Override
    public boolean isLegacyFormat()
    {
        return heapVersion < LOCAL_HEAP_VERSION;
    }

    /**
     * The dumps this build reads are not compressed.
     */
    @Override
    public boolean isCompressedFormat()
    {
        return false;
    }

    @Override
    public void setArchiveDir(File archiveDir)
    {
        this.archiveDir = archiveDir;
    }

    /**
     * The saved analysis that was reused, or null.
     */
    public File getArchiveDir()
    {
        return archiveDir;
    }

    @Override
    public CallSource getRegistry()
    {
        return registry;
    }

    @Override
    public void reportException(Throwable t)
    {
        pendingError = t;
    }

    /**
     * A closed connection cancels the analysis that reports. Only changes reach the listener.
     */
    @Override
    public void reportProgress(ResultInfo info, int progress, String memoryWarning)
    {
        if (closed)
        {
            throw new AbortedException();
        }
        if (info != lastInfo || progress != lastProgress)
        {
            lastInfo = info;
            lastProgress = progress;
            reportResult(info, progress, 1, memoryWarning);
        }
    }

    @Override
    public void flush()
    {
        if (out != null)
        {
            try
            {
                synchronized (out)
                {
                    out.flush();
                }
            }
            catch (IOException e)
            {
                pendingError = e;
            }
        }
    }

    /**
     * Prints the requests the views trigger.
     */
    public static final boolean DEBUG = Boolean.getBoolean("zendeno.debugConnection");

    private final long startTime = System.currentTimeMillis();
    private com.zendeno.core.util.io.CountingOutputStream sent;
    private volatile long received;
    private volatile long requestTime, latency;
    private DataSnapshot metadata;

    /**
     * Ends the session; with kill the profiled JVM is told to exit first.
     */
    public void disconnect(boolean kill) throws IOException
    {
        if (kill && isConnected())
        {
            processMessage(new Request(CommandType.KILL, null, nextRequestId.getAndIncrement()));
            flush();
        }
        close();
    }

    /**
     * Queues the request in place of the queued requests of the same command.
     */
    public void sendReplacing(CommandType command, Message message)
    {
        for (Request request : queue)
        {
            if (request.command == command)
            {
                queue.remove(request);
            }
        }
        sendRequest(command, message);
    }

    /**
     * The commands of the queued requests.
     */
    public List<CommandType> getPending()
    {
        List<CommandType> pending = new ArrayList<CommandType>();
        for (Request request : queue)
        {
            pending.add(request.command);
        }
        return pending;
    }

    public int getPendingCount()
    {
        return queue.size();
    }

    /**
     * Whether the loaded heap snapshot has the references and retained sizes.
     */
    public boolean hasOutgoing()
    {
        return heapDump != null && heapDump.isRetainedEnabled();
    }

    public boolean hasPort()
    {
        return getPort() > 0;
    }

    /**
     * The live data of the session, null until the agent sent any.
     */
    public DataSnapshot getMetadata()
    {
        return metadata;
    }

    public long getBytesSentCount()
    {
        return sent == null ? 0 : sent.getPosition();
    }

    private InputStream countReceived(InputStream input)
    {
        return new FilterInputStream(input)
        {
            @Override
            public int read(byte[] b, int off, int len) throws IOException
            {
                int n = super.read(b, off, len);
                received += Math.max(n, 0);
                return n;
            }
        };
    }

    public long getBytesReceivedCount()
    {
        return received;
    }

    /**
     * Milliseconds from sending the last request to its reply.
     */
    public long getLatencyValue()
    {
        return latency;
    }

    public long getUptimeValue()
    {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Writes the snapshot to the file and moves the heap dump analysis beside it; its result
     * arrives as a SaveResponse.
     */
    public boolean saveTo(File file, com.zendeno.core.monitor.ProfileSnapshot snapshot)
    {
        MoveRequest moveRequest = new MoveRequest(file);
        try
        {
            DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            try
            {
                snapshot.writeTo(output);
            }
            finally
            {
                output.close();
            }
            processResponse(moveRequest);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.DATA_AVAILABLE, new SaveResponse(SaveResponse.Status.ERROR_OK, moveRequest.getBackupFile(), null)));
        return true;
    }
}
