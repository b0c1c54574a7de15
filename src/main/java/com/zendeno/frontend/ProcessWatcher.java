package com.zendeno.frontend;

/**
 * Waits for the launched program of a session to end and tells the session's console.
 */
public class ProcessWatcher extends Thread {
    private final Frontend owner;

    public ProcessWatcher(Frontend owner) {
        super("process_watcher");
        setDaemon(true);
        this.owner = owner;
    }

    @Override
    public void run() {
        Process process = owner.getProcess();
        if (process == null)
            return;
        try {
            int exitCode = process.waitFor();
            owner.getConsole().write("\nZendeNo> The program has exited with code " + exitCode + ".\n");
            owner.getConsole().flushLog();
        }
        catch (InterruptedException e) {
            // the session was stopped first
        }
    }
}
