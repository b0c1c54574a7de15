/*
 * Client-side TCP connection. When no port is given it picks a free local one, then tries to
 * connect with a one-second pause after each I/O failure, firing a ConnectionEvent for each
 * outcome. Once connected it runs the session over the socket's streams. Both port searches are
 * shared across instances and serialized on the static Random.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.agent.AgentEnvironment;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.event.ConnectionEvent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Random;

public abstract class SocketConnection extends Connection
{
    private static final int RETRY_DELAY_MS = 1000;

    private static final int MIN_RANDOM_PORT = 31000;
    private static final int MAX_RANDOM_PORT = 35000;

    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * The sequential scan starts just above this value and stores the last port it returned, so
     * later calls continue past it.
     */
    private static int lastPort = 31756;

    private String host;
    private int port;
    /**
     * attempts starts at 0 and the loop runs while attempts <= maxAttempts, so up to maxAttempts+1
     * tries happen. For example, 10000 allows 10001.
     */
    private int maxAttempts;
    private int attempts = 0;

    private Socket socket;

    public static int findFreePort()
    {
        if (AgentEnvironment.useRandomPorts()) return findRandomFreePort();
        else return scanPortsSequentially();
    }

    private static int scanPortsSequentially()
    {
        // Locking on random serializes both port searches across all instances.
        synchronized (random)
        {
            boolean succeed = false;

            do
            {
                try
                {
                    lastPort++;
                    // A port counts as free when a ServerSocket binds to it and closes. It is
                    // released at once, before the caller uses it.
                    new ServerSocket(lastPort).close();
                    succeed = true;
                }
                catch(IOException e)
                {
                }
            }
            while (!succeed);

            return lastPort;
        }
    }

    private static int findRandomFreePort()
    {
        synchronized(random)
        {
            for (int i = 0; i < 100; i++)
            {
                ServerSocket socket = null;
                // The port is drawn from 31000 up to 35000. For example, nextFloat 0.5 gives
                // 0.5*4000+31000 = 33000.
                int port = (int) (random.nextFloat() * (MAX_RANDOM_PORT - MIN_RANDOM_PORT)) + MIN_RANDOM_PORT;
                try
                {
                    socket = new ServerSocket();
                    // Binds on the loopback address only.
                    socket.bind(new InetSocketAddress("127.0.0.1", port));
                    port = socket.getLocalPort();
                    return port;
                }
                catch(IOException e)
                {
                }
                finally
                {
                    // The socket is closed even on success, so only the port number is returned.
                    if (socket != null)
                    {
                        try
                        {
                            socket.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }

            // After 100 failed draws the result is -1, which openSocket then reports as
            // NO_VALID_PORT.
            return -1;
        }
    }

    protected SocketConnection(ComEventListener comEventListener, StorageMode commHandler, String host, int port,
            int maxAttempts, boolean renameThread)
    {
        super(comEventListener, commHandler, renameThread);
        this.host = host;
        this.port = port;
        this.maxAttempts = maxAttempts;

        // A port of -1 asks for a free localhost port. Subclasses that override useLocalhost can
        // change or skip this.
        if (port == -1) useLocalhost();
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    protected void useLocalhost()
    {
        this.host = "127.0.0.1";
        this.port = findFreePort();
    }

    @Override
    protected boolean connectLoop()
    {
        boolean failed = false;

        // The loop ends on cancel, a connected socket, exhausted attempts, or a hard failure such
        // as no valid port or an unknown host. Only I/O errors pause and retry.
        while (!isCancelled() && (socket == null) && (attempts <= maxAttempts) && !failed)
        {
            switch (openSocket())
            {
            case NO_VALID_PORT:
                fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.NO_VALID_PORT, null));
                failed = true;
                break;
            case UNKNOWNHOSTEXCEPTION:
                fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.UNKNOWN_HOST, null));
                failed = true;
                break;
            case IOEXCEPTION:
                fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.RETRYING, null));
                attempts++;
                pause(RETRY_DELAY_MS);
                break;
            case SUCCESS:
                // Success also counts as an attempt. The loop then ends because socket is set.
                attempts++;
                break;
            }
        }

        // Cancellation returns false without firing any event.
        if (isCancelled()) return false;

        // TIMED_OUT fires only when every allowed attempt failed.
        if (socket == null && attempts > maxAttempts)
        {
            fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.TIMED_OUT, null));
        }

        if (socket != null)
        {
            try
            {
                // Returns true once the session returns normally. An IOException closes the socket
                // and fires UNRECOVERABLE_ERROR.
                runSession(new DataOutputStream(socket.getOutputStream()), socket.getInputStream());
                return true;
            }
            catch (IOException e)
            {
                closeSocket();
                fireEvent(new ConnectionEvent(this, ConnectionEvent.Type.UNRECOVERABLE_ERROR, null));
            }
        }

        return false;
    }

    @Override
    protected void closeSocket()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch(IOException e)
            {
            }
        }
        // The socket is reset to null even when close throws.
        socket = null;
    }

    private synchronized ConnectResult openSocket()
    {
        // For example, -1 from a failed random search lands here.
        if (port < 0) return ConnectResult.NO_VALID_PORT;

        try
        {
            Integer localPort = Integer.getInteger("zendeno.localPort");

            // The zendeno.localPort property only applies to secure connections. If binding that
            // local port fails, an ephemeral port is used.
            if (localPort != null && isSecureConnection())
            {
                try
                {
                    socket = new Socket(host, port, null, localPort);
                }
                catch (IOException ex)
                {
                    // If binding the chosen local port fails, the connection is retried once
                    // without it.
                    socket = new Socket(host, port);
                }
            }
            else socket = new Socket(host, port);

            return ConnectResult.SUCCESS;
        }
        catch(UnknownHostException e)
        {
            return ConnectResult.UNKNOWNHOSTEXCEPTION;
        }
        catch(IOException e)
        {
            return ConnectResult.IOEXCEPTION;
        }
    }

    @Override
    public int getPort()
    {
        return port;
    }

    @Override
    protected boolean isLocalConnection()
    {
        return socket.getLocalAddress().isLoopbackAddress();
    }

    private enum ConnectResult
    {
        SUCCESS,
        IOEXCEPTION,
        UNKNOWNHOSTEXCEPTION,
        NO_VALID_PORT;
    }
}
