/*
 * Checks application-level behaviour of the frontend started headless: opening and closing session
 * and comparison windows, saving a "do not ask again" choice, opening and saving heap dumps of the
 * running JVM, and talking to an IDE over a socket. The heap-dump tests go through openDump, which
 * writes a live-object dump, switches analysis storage to directories and waits up to a minute for
 * the session to connect. The setup runs once per class.
 */
package com.zendeno.frontend;

import com.common.base.swing.DialogOption;
import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.agent.AnalysisCache;
import com.zendeno.frontend.compare.ComparisonWindow;
import com.zendeno.frontend.ide.bridge.IdeBridge;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.AnalysisStorage;
import com.zendeno.frontend.profile.model.ApplicationSettings;
import com.zendeno.frontend.profile.model.StepsExportSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Behind the license check: the application started the way its headless starter does.
 */
public class SessionWindowTest {

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        // A home already under a zendeno-test directory is reused, so classes run in one JVM keep
        // one settings directory.
        if (!System.getProperty("user.home").contains("zendeno-test"))
            System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        FrontendApplication.startHeadless();
    }

    @Test
    public void windowsAndExit() throws Exception {
        FrontendApplication application = FrontendApplication.getInstance();
        application.newSessionWindow(true);
        assertNotNull(application.findFirstSession());
        File snapshot = new File("a.hprof");
        application.addOpenedFile(snapshot);
        ComparisonWindow comparison = application.newSnapshotWindow(false);
        application.addOpenedFile(new File("b.hprof"));
        // Closing the comparison window with the false flag succeeds and does not start an exit.
        assertTrue(application.closeTab(comparison, false));
        assertFalse(application.isExiting());

        // "Do not ask again" is saved and read back on the next start
        AppContext.getInstance().getSettings().getWarning(StepsExportSetting.EXIT_APPLICATION_WARNING).setShown(false);
        AppContext.getInstance().save();
        // A fresh ApplicationSettings read from the saved config file through JDOM stands for the
        // next start.
        ApplicationSettings restarted = new ApplicationSettings();
        restarted.readFrom(new SAXBuilder().build(AppContext.getInstance().getConfigFile()).getRootElement());
        assertFalse(restarted.getWarning(StepsExportSetting.EXIT_APPLICATION_WARNING).isShown());
        // With the warning marked as not shown, confirm returns YES, the option given first.
        assertEquals(DialogOption.YES, IconLoader.confirm(null, "Really exit?", DialogOption.YES, DialogOption.NO, 0,
                                                          StepsExportSetting.EXIT_APPLICATION_WARNING));
    }

    @Test
    public void opensHprofSnapshot() throws Exception {
        File dump = new File(Files.createTempDirectory("zendeno-dump").toFile(), "test.hprof");
        List<String> heap = new ArrayList<String>();
        // The list holds 1000 strings that stay reachable until the assert after the dump, so the
        // live-only dump includes them.
        for (int i = 0; i < 1000; i++)
            heap.add("item " + i);
        Frontend frontend = openDump(dump);
        ProfilingSessionManager manager = frontend.getSessionManager();
        assertTrue(manager.isConnected());
        assertTrue(manager.isHprofSnapshot());
        // AnalysisCache must have an entry for the dump once it is opened.
        assertTrue(heap.size() > 0 && AnalysisCache.exists(dump));
        assertTrue(FrontendApplication.getInstance().getOpenedFiles().contains(dump));
        FrontendApplication.getInstance().closeTab(frontend, true);
        // Closing the tab with true closes the session's connection.
        assertFalse(manager.isConnectionOpen());
    }

    @Test
    public void savesHprofSnapshotWithItsAnalysis() throws Exception {
        Frontend frontend = openDump(new File(Files.createTempDirectory("zendeno-dump").toFile(), "test.hprof"));
        ProfilingSessionManager manager = frontend.getSessionManager();
        File saved = new File(Files.createTempDirectory("zendeno-saved").toFile(), "saved.jps");
        manager.saveSnapshot(saved);
        // Saving finishes later; the loop waits up to 50 × 100 ms = 5 s for the saved file to
        // appear among the opened files.
        for (int i = 0; i < 50 && !FrontendApplication.getInstance().getOpenedFiles().contains(saved); i++)
            Thread.sleep(100);
        assertTrue(FrontendApplication.getInstance().getOpenedFiles().contains(saved));
        assertTrue(saved.length() > 1);
        // With DIRECTORY storage set in openDump, the analysis is kept in a directory named after
        // the saved file plus .analysis.
        assertTrue(new File(saved.getPath() + ".analysis").isDirectory());
        FrontendApplication.getInstance().closeTab(frontend, true);
    }

    /**
     * Dumps this JVM's heap to the file and opens it in a new session window.
     */
    private static Frontend openDump(File dump) throws Exception {
        // Passing true dumps only live objects.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
        // Set before the window opens the dump, so its analysis goes to a directory.
        AppContext.getInstance().getSettings().setHeapDumpAnalysisType(AnalysisStorage.DIRECTORY);
        Frontend frontend = FrontendApplication.getInstance().newSessionWindow(false);
        frontend.loadSnapshot(dump);
        // Waits at most 600 × 100 ms = 60 s and returns even when not connected; the callers'
        // asserts catch that case.
        for (int i = 0; i < 600 && !frontend.getSessionManager().isConnected(); i++)
            Thread.sleep(100);
        return frontend;
    }

    @Test
    public void ideBridgeConnectsAndOpensSource() throws Exception {
        // Port 0 picks a free port; this socket plays the IDE side, and the bridge connects to it.
        ServerSocket ide = new ServerSocket(0);
        FrontendApplication.getInstance().newSessionWindow(false);
        new IdeBridge(ide.getLocalPort(), true).start();
        Socket socket = ide.accept();
        // Autoflush sends the line at once.
        new PrintWriter(socket.getOutputStream(), true).println("PROFILE com.example.Main");
        Frontend frontend = FrontendApplication.getInstance().findFirstSession();
        // Polls for up to 5 s for the request to reach the first session.
        for (int i = 0; i < 50 && frontend.getProfilingRequest() == null; i++)
            Thread.sleep(100);
        assertEquals("PROFILE com.example.Main", frontend.getProfilingRequest().getText());
        // The reply line splits the class into package and simple name, and turns the descriptor's
        // parameters (Ljava/lang/String;I) into java.lang.String,int.
        FrontendApplication.getInstance().openSourceFalse(frontend, "java.lang.String", "indexOf", "(Ljava/lang/String;I)I", null);
        String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        assertEquals("SOURCE java.lang String indexOf (Ljava/lang/String;I)I java.lang.String,int", line);
        ide.close();
    }
}
