package com.zendeno.frontend.ide.bridge;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.IconLoader;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JOptionPane;

/**
 * The connection to an IDE plugin that listens on a local port. Each line the plugin sends is a
 * profiling request for the session window the bridge belongs to; source requests go back as
 * lines "SOURCE|BYTECODE package class method signature parameters".
 */
public class IdeBridge {
    private final int port;
    private final boolean startup;
    private Socket socket;
    private PrintWriter out;

    /**
     * A bridge made at startup belongs to the first session window, a later one to a new window.
     */
    public IdeBridge(int port, boolean startup) {
        this.port = port;
        this.startup = startup;
    }

    public void start() {
        final Frontend frontend = startup ? FrontendApplication.getInstance().findFirstSession()
                                          : FrontendApplication.getInstance().newSessionWindow(false);
        frontend.setIdeBridge(this);
        new Thread("ide_bridge_" + port) {
            public void run() {
                try {
                    socket = new Socket(InetAddress.getLoopbackAddress(), port);
                    out = new PrintWriter(socket.getOutputStream(), true);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    for (String line; (line = in.readLine()) != null;)
                        frontend.setProfilingRequest(new AbstractProfilingRequest(line) {});
                }
                catch (IOException e) {
                    IconLoader.showMessage(frontend.getWindow(), "Could not connect to the IDE on port " + port + ": " + e.getMessage(),
                                           JOptionPane.ERROR_MESSAGE);
                }
                finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        }
                        catch (IOException ignored) {
                        }
                    }
                }
            }
        }.start();
    }

    public boolean isConnected() {
        return out != null && !socket.isClosed();
    }

    public boolean canOpenSource() {
        return isConnected();
    }

    public boolean canOpenEntry() {
        return isConnected();
    }

    public void openSource(String packageName, String className, String method, String[] parameters, String signature,
                           AbstractProfilingRequest request, boolean withSource) {
        StringBuilder line = new StringBuilder(withSource ? "BYTECODE" : "SOURCE");
        line.append(' ').append(packageName).append(' ').append(className).append(' ').append(method).append(' ').append(signature);
        if (parameters != null)
            line.append(' ').append(String.join(",", parameters));
        out.println(line);
    }

    /**
     * Hands a request back to the IDE, which runs it without profiling.
     */
    public void open(AbstractProfilingRequest request) {
        if (isConnected())
            out.println("OPEN " + request.getText());
    }
}
