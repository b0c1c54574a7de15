/*
 * Drives the heap walker's allocation and time cards end to end through the Swing UI. A child JVM
 * runs KnownHeap to write a dump, a session window loads it, and one heap snapshot is taken before
 * any test runs. The tests run in name order because they share the static frontend, heap walker
 * view and panel. Each data test predicts the id of the next request and switches card. It then
 * injects a ChronoEvent or AllocationsEvent as a DATA_AVAILABLE connection event carrying that id.
 * Every UI read and click goes through onEdt, waitFor and click, which run or poll on the event
 * dispatch thread.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.core.comm.data.AllocationsEvent;
import com.zendeno.core.comm.data.ChronoEvent;
import com.zendeno.core.comm.event.ConnectionEvent;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.data.Record;
import com.zendeno.core.data.RecordKind;
import com.zendeno.core.heapdump.KnownHeap;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.heap.view.HeapWalkerModel;
import com.zendeno.frontend.heap.walker.views.AllocationsView;
import com.zendeno.frontend.heapwalker.chrono.ChronoView;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.AnalysisStorage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The allocations and time cards of the heap walker on the known heap, behind the license check.
 * An HPROF dump has no allocation data, so the data of the agent or of a saved snapshot is made
 * here and delivered as the connection delivers replies.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimeCardsTest {
    /**
     * The session window opened in start and shared by all tests; its session manager is where
     * faked replies are raised.
     */
    private static Frontend frontend;
    /**
     * The heap walker view of that window; its current snapshot and object set are what the tests
     * check.
     */
    private static HeapWalkerView heapWalker;
    /**
     * The card panel of the heap walker; tests switch it and read its current card by name.
     */
    private static MainViewPanel panel;

    /**
     * Runs once before all tests. The test property is set before startWithoutSetup, and user.home
     * is pointed at a fresh temporary directory so settings are written there.
     */
    @BeforeClass
    public static void start() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        final File dump = new File(Files.createTempDirectory("zendeno-dump").toFile(), "known.hprof");
        // KnownHeap runs in a separate JVM with this test's class path and writes the dump to the
        // given path; a nonzero exit code fails the setup at once.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                                       System.getProperty("java.class.path"), KnownHeap.class.getName(), dump.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        FrontendApplication.startWithoutSetup();
        // Heap dumps are analysed into a directory; this is set before the snapshot below is
        // loaded.
        AppContext.getInstance().getSettings().setHeapDumpAnalysisType(AnalysisStorage.DIRECTORY);
        frontend = onEdt(new Callable<Frontend>() {
            public Frontend call() {
                return FrontendApplication.getInstance().newSessionWindow(false);
            }
        });
        // Posted with invokeLater so this thread stays free to wait for the OK button that follows
        // and press it. invokeAndWait would not return until the posted call finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frontend.loadSnapshot(dump);
            }
        });
        click("OK");
        heapWalker = (HeapWalkerView) frontend.getViewSettings().getView(HeapWalkerView.class);
        panel = heapWalker.getViewPanel();
        onEdt(new Callable<Object>() {
            public Object call() {
                // The heap walker must be shown before click can find its Take Heap Snapshot
                // button showing and enabled.
                frontend.showView("Heap Walker");
                return null;
            }
        });
        click("Take Heap Snapshot");
        // Setup ends only once a snapshot exists and the panel shows the classes card. The empty
        // string is just a non-null success marker for waitFor.
        waitFor(new Callable<Object>() {
            public Object call() {
                return heapWalker.getCurrentSnapshot() != null && "classes".equals(panel.getCurrentCardName()) ? "" : null;
            }
        });
    }

    /**
     * A dump has no allocation data, so each action must land on its hprof notice card. press
     * returns the card name the panel shows right after the action.
     */
    @Test
    public void a_noticesOfHprofAndOfNoTimeData() throws Exception {
        assertEquals("allocationshprofNotice", press(panel.getRetainedAction()));
        assertEquals("chronohprofNotice", press(panel.getHelpAction()));
        // the time card asks the snapshot for the allocation times of the object set: it has none
        show("chrono");
        waitForCard(ChronoView.NO_CHRONO_NOTICE);
        // a snapshot only tells how to record them
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            click("Enable allocation recording for this session");
            // An empty task on the EDT returns only after the click that click posted has run, so
            // the output is complete.
            onEdt(new Callable<Object>() {
                public Object call() {
                    return null;
                }
            });
        } finally {
            System.setOut(stdout);
        }
        // The whole captured output is the failure message. The chrono heap setting must stay
        // false: the link only prints instructions.
        assertTrue(out.toString(), out.toString().contains("and profile your application again."));
        assertFalse(frontend.getCallFilter().getSettings().getChronoHeap());
    }

    @Test
    public void b_histogramBookmarkRangeAndTimePeriod() throws Exception {
        // The request id is taken before show, so it is the id of the request the time card sends
        // once it is shown.
        int request = nextRequest();
        show("chrono");
        waitForCard(ChronoView.NO_CHRONO_NOTICE);
        // slot i: objects allocated at time index i; 0 has no time
        int[] counts = new int[3000];
        counts[0] = 100;
        counts[1200] = 5;
        counts[1500] = 6;
        counts[2500] = 7;
        counts[2999] = 2;
        reply(new ChronoEvent(counts), request);
        final AllocationsView view = (AllocationsView) waitFor(new Callable<Object>() {
            public Object call() {
                AllocationsView view = find(panel, AllocationsView.class, null);
                return text(view).contains("20 objects in 2999 buckets") ? view : null;
            }
        });
        // Bookmarks at time indexes 1500 and 2500 are the bounds that the range selection offers
        // below.
        frontend.getViewSettings().addBookmark(new Record(RecordKind.SNAPSHOT_SAVED, 1500), this);
        frontend.getViewSettings().addBookmark(new Record(RecordKind.PROFILING_SETTINGS_UPDATED, 2500), this);
        // the card shows the notice, as the snapshot has no times; its histogram has them now
        final AbstractButton range = find(view, AbstractButton.class, "Select between bookmarks");
        // Posted with invokeLater because the bookmarks table it brings up stays open until the OK
        // click below.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                range.doClick();
            }
        });
        // Waits for the Bookmarks table to be showing with both bookmarks; a null parent searches
        // all open windows.
        final JTable bookmarks = waitFor(new Callable<JTable>() {
            public JTable call() {
                JTable table = find(null, JTable.class, "Bookmarks");
                return table != null && table.isShowing() && table.getRowCount() == 2 ? table : null;
            }
        });
        onEdt(new Callable<Object>() {
            public Object call() {
                bookmarks.setRowSelectionInterval(0, 1);
                return null;
            }
        });
        click("OK");
        // between the bookmarks: the objects of time indexes 1500 and 2500
        assertTrue(onEdt(new Callable<String>() {
            public String call() {
                return text(view);
            }
        }).contains("Selected: 13 objects"));
        onEdt(new Callable<Object>() {
            public Object call() {
                find(view, AbstractButton.class, "Use Selected").doClick();
                return null;
            }
        });
        // Waits for a snapshot id above 0 and an object set of kind time, then takes its XML step.
        Element step = waitFor(new Callable<Element>() {
            public Element call() {
                return heapWalker.getCurrentSnapshot().getId() > 0 && "time".equals(heapWalker.getObjectSet().getKind())
                       ? heapWalker.getObjectSet().toElement() : null;
            }
        });
        assertEquals(1, step.getChildren("period").size());
        // Time index 1500 is shown as 1.5 seconds and 2500 as 2.5 seconds, so one index is one
        // millisecond here.
        assertEquals("0:0:01.5 (h:m:s)", ((Element) step.getChildren("period").get(0)).getAttributeValue("from"));
        assertEquals("0:0:02.5 (h:m:s)", ((Element) step.getChildren("period").get(0)).getAttributeValue("to"));
    }

    @Test
    public void c_allocationTreeHotSpotsAndAggregation() throws Exception {
        int request = nextRequest();
        show("allocations");
        // Main.run() with 30 objects and 480 bytes holds Item.<init>(int) with 20 objects and 320
        // bytes. Before expansion only the root is a row, which the wait for a row count of 1
        // relies on.
        AllocationsEvent.Node run = new AllocationsEvent.Node(1, "Main.run()", 30, 480);
        run.getChildren().add(new AllocationsEvent.Node(2, "Item.<init>(int)", 20, 320));
        reply(new AllocationsEvent(java.util.Collections.singletonList(run)), request);
        final HeapWalkerModel view = find(panel, HeapWalkerModel.class, null);
        final JTree tree = find(view, JTree.class, null);
        waitFor(new Callable<Object>() {
            public Object call() {
                return tree.getRowCount() == 1 ? "" : null;
            }
        });
        assertEquals("Main.run(): 30 objects, 480 bytes", tree.getPathForRow(0).getLastPathComponent().toString());
        onEdt(new Callable<Object>() {
            public Object call() {
                // Expanding row 0 makes the child row 1. Use Selected is pressed in the same EDT
                // task, so the child is still the selection.
                tree.expandRow(0);
                tree.setSelectionRow(1);
                find(view, AbstractButton.class, "Use Selected").doClick();
                return null;
            }
        });
        assertEquals("Allocation spot", heapWalker.getObjectSet().getLabel());
        Element step = heapWalker.getObjectSet().toElement();
        assertEquals("allocationCallTree", step.getAttributeValue("kind"));
        assertEquals("method", step.getAttributeValue("aggregationLevel"));
        assertEquals("false", step.getAttributeValue("cumulate"));
        // The inner node is two levels deep, so its spot holds two call elements: one for
        // Main.run() and one for Item.<init>(int).
        assertEquals(2, ((Element) step.getChild("spot")).getChildren("call").size());
    }

    /**
     * The id the next request of the heap walker gets: requests are numbered in order.
     */
    private static int nextRequest() {
        // requestHeapDumpClasses sends a request of its own and returns its id; adding one gives
        // the id of the request after it.
        return frontend.getSessionManager().requestHeapDumpClasses(heapWalker.getCurrentSnapshot()) + 1;
    }

    /**
     * The id must be set before the event is raised. The manager then gets the response as
     * DATA_AVAILABLE, just as from the connection.
     */
    private static void reply(Response response, int request) {
        response.setRequestId(request);
        ProfilingSessionManager manager = frontend.getSessionManager();
        manager.comEventRaised(new ConnectionEvent(manager, ConnectionEvent.Type.DATA_AVAILABLE, response));
    }

    /**
     * Runs the action on the EDT with the panel as its source. It returns the card shown right
     * after, so only a card switch the action makes at once is seen.
     */
    private static String press(final javax.swing.Action action) throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                action.actionPerformed(new ActionEvent(panel, 0, null));
                return panel.getCurrentCardName();
            }
        });
    }

    /**
     * Returns once the switch has run on the EDT; data the card asks for arrives later, so callers
     * follow it with waitForCard or waitFor.
     */
    private static void show(final String card) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                panel.showCard(card, false, false, null);
                return null;
            }
        });
    }

    /**
     * Polls until the panel's current card name equals the given one, failing after waitFor's
     * limit.
     */
    private static void waitForCard(final String card) throws Exception {
        waitFor(new Callable<Object>() {
            public Object call() {
                return card.equals(panel.getCurrentCardName()) ? "" : null;
            }
        });
    }

    /**
     * Collects the text of every JLabel under the container, depth first, one per line. Other
     * components count only through their children.
     */
    private static String text(Container parent) {
        StringBuilder text = new StringBuilder();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel)
                text.append(((JLabel) c).getText()).append('\n');
            if (c instanceof Container)
                text.append(text((Container) c));
        }
        return text.toString();
    }

    /**
     * The first component of the type, with the text or name when one is given; null for the
     * parent searches the open windows.
     */
    private static <T> T find(Container parent, Class<T> type, String text) {
        // With a null parent the search starts from every window of the process, including hidden
        // ones and dialogs.
        for (Component c : parent == null ? Window.getWindows() : parent.getComponents()) {
            // A match needs the type and, when text is given, an equal component name. For
            // buttons, the button text, tooltip or the NAME of its Action also match. The search
            // is depth first, so the first match in component order wins.
            if (type.isInstance(c) && (text == null || text.equals(c.getName()) || c instanceof AbstractButton
                && (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getToolTipText())
                    || ((AbstractButton) c).getAction() != null && text.equals(((AbstractButton) c).getAction().getValue(Action.NAME)))))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Waits until a matching button is both showing and enabled, then posts the click and returns
     * at once. A click that opens a modal dialog therefore does not block the caller.
     */
    private static void click(final String text) throws Exception {
        final AbstractButton button = waitFor(new Callable<AbstractButton>() {
            public AbstractButton call() {
                AbstractButton button = find(null, AbstractButton.class, text);
                return button != null && button.isShowing() && button.isEnabled() ? button : null;
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Checks the condition on the EDT up to 1200 times, 100 ms apart, which is about 120 seconds
     * plus the time of the checks. The first non-null value is returned.
     */
    private static <T> T waitFor(final Callable<T> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            T value = onEdt(condition);
            if (value != null)
                return value;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Must not be called on the EDT itself, where invokeAndWait throws an Error. The one-slot
     * array carries the value out of the Runnable. A checked exception from the task is wrapped,
     * and it reaches the caller as an InvocationTargetException from invokeAndWait.
     */
    private static <T> T onEdt(final Callable<T> task) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
