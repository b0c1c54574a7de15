/*
 * Connects to a running agent after first exchanging load information. It asks for the initial
 * load info and lets the LoadInfoHandler turn the reply into settings, which are sent when the
 * session starts. While the session runs, a daemon timer asks for VM state every 500 ms, and
 * closeSocket stops that timer. Heap dump replies are opened as snapshots and stored on the
 * connection, and move requests relocate the stored analysis.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.ConnectionState;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.commands.ProfilerSettings;
import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.event.ConnectionEvent;
import com.zendeno.core.comm.event.LoadInfoHandler;
import com.zendeno.core.comm.event.ResultInfo;
import com.zendeno.core.comm.responses.HeapDumpReply;
import com.zendeno.core.comm.responses.LoadInfoReply;
import com.zendeno.core.comm.responses.MoveRequest;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.responses.ResponseCodes;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LoadInfoConnection extends SocketConnection
{
    /**
     * Settings returned by the handler. When they are null, exchangeLoadInfo returns false and a
     * fresh session is refused in initializeSession.
     */
    private ProfilerSettings loadInfo;
    private LoadInfoHandler loadInfoHandler;

    private Timer vmStateTimer;
    /**
     * Stays -1 until a SET_CONNECTION_PARAMETERS message supplies the item count used as the
     * progress denominator.
     */
    private int totalItems = -1;

    public LoadInfoConnection(String host, int port, int timeout, LoadInfoHandler loadInfoHandler,
            ComEventListener comEventListener, StorageMode commHandler)
    {
        super(comEventListener, commHandler, host, port, timeout, false);
        this.loadInfoHandler = loadInfoHandler;
    }

    @Override
    protected boolean exchangeLoadInfo(PointerDataOutputStream out, SnapshotInputStream in) throws IOException
    {
        // The request is the command code followed by an int 0. The reply's leading long and int
        // are skipped before the LoadInfoReply body is parsed.
        out.writeInt(CommandType.GET_LOAD_INFO_INITIAL.getCode());
        out.writeInt(0);
        out.flush();

        in.readLong();
        in.readInt();

        LoadInfoReply profileReply = new LoadInfoReply();
        profileReply.readFrom(in);

        loadInfo = loadInfoHandler.handleLoadInfo(profileReply);

        return loadInfo != null;
    }

    @Override
    protected boolean initializeSession() throws IOException
    {
        // Stays true only when this call sends no connection parameters. Sending them returns
        // false.
        boolean settingsSet = true;

        if (getState() == ConnectionState.UNINITIALIZED)
        {
            if (loadInfo == null)
            {
                // With no load info there is nothing to send on an uninitialized connection, so
                // the message goes to stderr and the session aborts with an IOException.
                String msg = "Error: can only connect to profiling agents started with"
                        + " the nowait option";
                System.err.println(msg);
                throw new IOException(msg + ".");
            }
            else
            {
                sendCommand(CommandType.SET_CONNECTION_PARAMETERS, loadInfo);
                settingsSet = false;
            }
        }
        else if (needsSettings())
        {
            sendCommand(CommandType.SET_CONNECTION_PARAMETERS, loadInfo);
            settingsSet = false;
        }

        if (loadInfo != null) sendRequest(CommandType.GET_PARAMETER_DATA);

        // The timer is a daemon, so it does not keep the JVM alive. It polls at once and then
        // every 500 ms, skipping polls while disconnected, and each call creates a new timer.
        vmStateTimer = new Timer(true);
        vmStateTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (isConnected()) sendCommand(CommandType.GET_VM_STATE);
            }
        }, 0, 500);

        return settingsSet;
    }

    public int getTotalItems()
    {
        return totalItems;
    }

    @Override
    public Response handleCommand(CommandType command, MessageInput in) throws IOException
    {
        switch (command)
        {
        case GET_LOAD_INFO_CONNECTED:
            return new LoadInfoReply();

        case SET_CONNECTION_PARAMETERS:
            // The message is laid out as a skipped long, an int passed on to reportResult, the
            // total item count, and a list of progress ints each preceded by a true flag. Two
            // flags follow: retransformation complete and license valid.
            in.readLong();
            int asEvents = in.readInt();
            totalItems = in.readInt();

            while (in.readBoolean())
            {
                int progress = in.readInt();
                // Progress is scaled to a percentage with integer division. For example, progress
                // 30 of 120 items gives 30*100/120 = 25.
                reportResult(ResultInfo.RETRANSFORMING_CLASSES, progress * 100 / totalItems, asEvents, "");
            }

            // Events fire in a fixed order: CONNECTION_ESTABLISHED always, then
            // RETRANSFORMATION_INCOMPLETE if the first flag is false, then either INVALID_LICENSE
            // or PARAMETERS_SET.
            fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.CONNECTION_ESTABLISHED, null));

            if (!in.readBoolean()) fireEvent(new ConnectionEvent(this,
                    ConnectionEvent.Type.RETRANSFORMATION_INCOMPLETE, null));

            if (!in.readBoolean()) fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.INVALID_LICENSE, null));
            else fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.PARAMETERS_SET, null));

            return null;

        default:
            return super.handleCommand(command, in);
        }
    }

    @Override
    protected void closeSocket()
    {
        // The timer is null when no session was initialized. Cancelling it first stops VM-state
        // polling before the socket goes away.
        if (vmStateTimer != null) vmStateTimer.cancel();

        super.closeSocket();
    }

    @Override
    protected Response processResponse(Response response) throws IOException
    {
        // The inherited processing runs first. For heap dump replies its result is then replaced.
        Response result = super.processResponse(response);

        if (response instanceof HeapDumpReply)
        {
            HeapDumpReply dumpReply = (HeapDumpReply) response;
            // A reply with a non-OK code yields ObjectPath(true) instead of dump info.
            if (dumpReply.getCode() != ResponseCodes.Code.ERROR_OK)
            {
                result = new ObjectPath(true);
            }
            else
            {
                // The old dump is cleared and the session id updated before the new file is
                // opened, so a failed open leaves no dump stored.
                clearHeapDump();
                updateSessionId(response.getSessionId());

                try
                {
                    AbstractHeapSnapshot dump = AbstractHeapSnapshot.open(dumpReply.getFile(), this,
                            getCommHandler());
                    storeHeapDump(dump);
                    result = dump.getHeapDumpInfo();
                }
                catch (Throwable t)
                {
                    // A pendingError, if set, takes the place of the caught throwable and is
                    // consumed once. Otherwise the throwable is printed, and either one is wrapped
                    // in an ObjectPath.
                    if (pendingError != null)
                    {
                        t = pendingError;
                        pendingError = null;
                    }
                    else t.printStackTrace();
                    result = new ObjectPath(t);
                }
            }
            // Request id, session id and timestamp are copied so the replacement result still
            // matches the original reply.
            result.setRequestId(response.getRequestId());
            result.setSessionId(response.getSessionId());
            result.setTimestamp(response.getTimestamp());
        }
        else if (response instanceof MoveRequest && heapDump != null)
        {
            MoveRequest moveRequest = (MoveRequest) response;
            try
            {
                heapDump.moveAnalysisTo(moveRequest.getFile());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            moveRequest.setBackupFile(heapDump.getBackupFile());
        }

        return result;
    }
}
