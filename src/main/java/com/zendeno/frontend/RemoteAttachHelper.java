package com.zendeno.frontend;

import com.zendeno.frontend.profile.CallFilter;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * The secure tunnel of a remote session: an ssh port forwarding from the local port of the
 * session to the agent's port on the remote host.
 */
public class RemoteAttachHelper {
    private final Frontend owner;
    private Process tunnel;

    public RemoteAttachHelper(Frontend owner) {
        this.owner = owner;
    }

    /**
     * Returns the ssh process, or null when it could not be started.
     */
    public Process openTunnel(CallFilter callFilter) {
        int port = callFilter.getRemotePort();
        try {
            tunnel = new ProcessBuilder("ssh", "-N", "-L", port + ":localhost:" + port, callFilter.getRemoteHost()).start();
            return tunnel;
        }
        catch (IOException e) {
            IconLoader.showMessage(owner.getWindow(), "The secure tunnel to " + callFilter.getRemoteHost() + " could not be opened: " + e.getMessage(),
                                   JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    public void closeTunnel() {
        if (tunnel != null)
            tunnel.destroy();
        tunnel = null;
    }
}
