/*
 * Drives the views of one session window through their own Swing controls and models, and checks
 * what they show. Each test first calls openSession, which writes a snapshot with three threads,
 * package statistics and one bookmark, then reads it back into a new window's view settings and
 * waits for the event queue. The tests then look up views through the window, find components by
 * type and position, and assert on rows, names, colours, exported files and saved snapshots. The
 * class-level setup starts the application headless once, before any test, so all the windows
 * share one application instance.
 */
package com.zendeno.frontend;

import com.jidesoft.grid.Row;
import com.zendeno.core.comm.data.ClassStatistics;
import com.zendeno.core.data.MethodInfo;
import com.zendeno.core.data.Record;
import com.zendeno.core.data.RecordKind;
import com.zendeno.core.data.StatEntry;
import com.zendeno.core.data.ThreadInfo;
import com.zendeno.core.io.read.ReadContext;
import com.zendeno.core.model.FieldFlag;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.monitor.ProfileSnapshot;
import com.zendeno.core.monitor.SnapshotObserver;
import com.zendeno.core.monitor.ThreadSeries;
import com.zendeno.frontend.calltree.CallTreePanel;
import com.zendeno.frontend.calltree.CallTreeTable;
import com.zendeno.frontend.heap.analysis.bookmarks.BookmarksPanel;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.settings.options.RelativeTimeBase;
import com.zendeno.frontend.threadview.ThreadLabelList;
import com.zendeno.frontend.threadview.ThreadSelectionList;
import com.zendeno.frontend.threadview.ThreadsView;
import com.zendeno.frontend.view.panels.StatisticsPanel;
import com.zendeno.frontend.views.MonitorAnalysisTab;
import com.zendeno.frontend.views.monitors.locking.LockingHistory;
import com.zendeno.frontend.views.tree.calltree.rows.ClassRow;
import com.zendeno.frontend.views.tree.calltree.rows.MethodRow;
import com.zendeno.frontend.views.tree.calltree.rows.TimedRow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The views of a session window, fed through their own models from a snapshot read back by the
 * session window; behind the license check, started as the headless starter does.
 */
public class LiveViewsTest {
    /**
     * Runs once per class, before any session window is made, so the test property and home
     * directory are in place when the application starts.
     */
    @BeforeClass
    public static void start() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        // A home already under a zendeno-test directory is kept, so test classes run in one JVM
        // share it; otherwise settings go to a fresh temporary directory instead of the real home.
        if (!System.getProperty("user.home").contains("zendeno-test"))
            System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        FrontendApplication.startHeadless();
    }

    /**
     * A session window whose views read a snapshot with three threads (worker-1 ended at 6500),
     * package statistics and a bookmark.
     */
    private static Frontend openSession(String... classFilters) throws Exception {
        final Frontend frontend = FrontendApplication.getInstance().newSessionWindow(false);
        // The caller's class filters become the session's call filter, so openSession("java.")
        // leaves com.example classes out, as classAndPackageTables expects.
        CallFilter session = new CallFilter();
        session.getFilterList().getEntries().addAll(Arrays.asList(classFilters));
        frontend.startSession(session);
        // The observer fills the snapshot only when it is written, in onBeforeWrite. onAfterRead
        // does nothing because the data reaches the views through the second snapshot below, the
        // one made with the window's view settings.
        ProfileSnapshot saved = new ProfileSnapshot(new SnapshotObserver() {
            public void onBeforeWrite(ProfileSnapshot snapshot) {
                snapshot.setXml("<session/>");
                snapshot.setStartTime(1000);
                snapshot.setEndTime(9000);
                // worker-1 is the only thread given a death time, which makes it the one ended
                // thread; threadTimeline expects that value back as its end time.
                ThreadInfo worker = new ThreadInfo(2L, "worker-1", 20000000L, new int[] {2000, 4000}, new int[] {1, 3});
                worker.setDeathTime(65000000L);
                snapshot.getThreads().add(new ThreadSeries(new ThreadInfo(1L, "main", 10000000L, new int[] {1000, 5000}, new int[] {1, 2})));
                snapshot.getThreads().add(new ThreadSeries(worker));
                snapshot.getThreads().add(new ThreadSeries(new ThreadInfo(3L, "GC", 15000000L, new int[] {1500}, new int[] {2})));
                // The package entries are given in no particular order, and com.example falls
                // outside the java. filter that classAndPackageTables passes.
                snapshot.setStats(new StatEntry[] {new StatEntry("java.util", 300), new StatEntry("com.example", 42), new StatEntry("java.lang", 500)});
                // One bookmark record at index 1; the bookmarks test expects its description in
                // the first table row, and its kind's colour on the entry left after the other is
                // removed.
                Record bookmark = new Record(RecordKind.SNAPSHOT_SAVED, 1);
                bookmark.setDescription("first");
                snapshot.getEntries().add(bookmark);
            }

            public void onAfterRead(ProfileSnapshot snapshot) {
            }
        }, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.writeTo(new DataOutputStream(bytes));
        // Reading into a snapshot tied to the window's view settings is what hands the data to the
        // views; 16 is passed the same way in the bookmarks test's read.
        new ProfileSnapshot(frontend.getViewSettings(), null).readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 16,
                                                                          new ReadContext());
        // An empty task on the event thread: invokeAndWait returns only after the events queued
        // before it have run, so the views have handled the read before the tests look at them.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return frontend;
    }

    /**
     * Collects every component of the given type under parent and returns the one at index. The
     * index counts only matches, so JComboBox index 1 is the second combo box found; an index past
     * the matches throws IndexOutOfBoundsException.
     */
    private static <T> T find(Container parent, Class<T> type, int index) {
        List<Component> found = new ArrayList<Component>();
        collect(parent, type, found);
        return type.cast(found.get(index));
    }

    /**
     * Pre-order walk: a match is added before its own children are searched, so an outer component
     * comes before one nested inside it. The parent itself is not tested.
     */
    private static void collect(Container parent, Class<?> type, List<Component> found) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c))
                found.add(c);
            if (c instanceof Container)
                collect((Container) c, type, found);
        }
    }

    /**
     * Names of the threads the view currently lists, in its order, so filter results can be
     * compared as lists.
     */
    private static List<String> threadNames(ThreadsView view) {
        List<String> names = new ArrayList<String>();
        for (ThreadSeries series : view.getData())
            names.add(series.getThreadInfo().getThreadName());
        return names;
    }

    @Test
    public void threadTimeline() throws Exception {
        Frontend frontend = openSession();
        ThreadsView view = (ThreadsView) frontend.getViews().getView(ThreadsView.class);
        // The threads come in the order they were added to the snapshot.
        assertEquals(Arrays.asList("main", "worker-1", "GC"), threadNames(view));
        assertEquals(65000000L, view.getData().get(1).getThreadInfo().getThreadEndTime());

        // alive/dead filter, then name wildcards: comma is "or", '?' one or no character, plain text a prefix
        find(view, JComboBox.class, 0).setSelectedIndex(2);
        assertEquals(Arrays.asList("worker-1"), threadNames(view));
        find(view, JComboBox.class, 0).setSelectedIndex(1);
        // "ma?n" matches main, and "G" as a prefix matches GC; worker-1 is already out through the
        // state choice.
        find(view, JComboBox.class, 1).setSelectedItem("ma?n, G");
        assertEquals(Arrays.asList("main", "GC"), threadNames(view));
        // An empty pattern drops the name filter, yet worker-1 stays hidden because the state
        // choice at index 1 is still selected.
        find(view, JComboBox.class, 1).setSelectedItem("");
        assertEquals(Arrays.asList("main", "GC"), threadNames(view));

        // export: the picture shows the first sample of main as a runnable bar, the legend its colours
        File page = new File(Files.createTempDirectory("threads").toFile(), "threads.html");
        // The export writes the HTML page and, next to it, an image named after the page plus
        // .png.
        view.getTimeline().export(page);
        // The mask drops the alpha byte from getRGB, so only the red, green and blue values
        // 0x00b400 are compared at pixel (2, 10).
        assertEquals(0x00b400, ImageIO.read(new File(page.getPath() + ".png")).getRGB(2, 10) & 0xffffff);
        String html = new String(Files.readAllBytes(page.toPath()));
        assertTrue(html.contains("Runnable") && html.contains("Net I/O") && html.contains("#dc0000"));

        // hovering a bar: without monitor events a hint, with one the stack popup
        JFrame frame = new JFrame();
        frame.add(view);
        frame.setSize(900, 400);
        frame.setVisible(true);
        JViewport viewport = view.getTimeline().getScroller().getViewport();
        // A move to (300, 10) inside the viewport; getTooltipAt is asked with the same point that
        // was dispatched.
        MouseEvent move = new MouseEvent(viewport, MouseEvent.MOUSE_MOVED, 0, 0, 300, 10, 0, false);
        viewport.dispatchEvent(move);
        assertTrue(view.getTimeline().getTooltipAt(move.getPoint()).contains("Monitors->Locking History Graph"));
        MonitorAnalysisTab monitors = (MonitorAnalysisTab) frontend.getViews().getView(MonitorAnalysisTab.class);
        // A lock event for thread id 1, which is main, spanning 0 to Long.MAX_VALUE so that it
        // covers any time under the pointer.
        monitors.getMonitorData().getLockHistory().addElement(new LockingHistory.LockEvent(1L, 0, Long.MAX_VALUE, "lock", new String[] {"Main.run"}));
        // With the event in place the move brings up the popup, and the viewport's own tooltip
        // text stays null.
        viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_MOVED, 0, 0, 310, 10, 0, false));
        assertNull(viewport.getToolTipText());
        // the popup's button brings up the monitors view
        List<Component> buttons = new ArrayList<Component>();
        // The popup is looked for among all visible JWindows, since it is not inside the frame;
        // only the button with that exact text is clicked.
        for (Window window : Window.getWindows())
            if (window instanceof JWindow && window.isVisible())
                collect(window, JButton.class, buttons);
        for (Component button : buttons)
            if ("Show Stack Trace".equals(((JButton) button).getText()))
                ((JButton) button).doClick();
        // The monitors view's parent is taken to be a JTabbedPane, and its selected component must
        // now be that view.
        assertSame(monitors, ((JTabbedPane) monitors.getParent()).getSelectedComponent());

        // Enter in the thread list shows the thread in the timeline
        ThreadSelectionList threads = find(view, ThreadSelectionList.class, 0);
        // Selects the second thread, then runs whatever action the list's input map binds to
        // Enter, as a key press would.
        threads.setSelectedIndex(1);
        Action show = (Action) threads.getActionMap().get(threads.getInputMap().get(KeyStroke.getKeyStroke("ENTER")));
        assertTrue(show.isEnabled());
        show.actionPerformed(new ActionEvent(threads, 0, null));
        // The timeline's label list follows with the same index.
        assertEquals(1, find(view, ThreadLabelList.class, 0).getSelectedIndex());
        frame.dispose();
    }

    @Test
    public void callTracer() throws Exception {
        Frontend frontend = openSession();
        // A class with id 7 and a method with id 1 are registered with the window, so method rows
        // with id 1 resolve to com.example.Service.run.
        InstanceDataItem service = new InstanceDataItem(7, "com.example.Service", new ArrayList<FieldFlag>(), new ArrayList<FieldFlag>());
        frontend.getMethodRegistry().addMethod(1, new MethodInfo("run", "()V", service));
        // The tree: main (1000) holds the Service class row (1500) with two method rows (2000,
        // 3000), then a method row (7000) directly under main. Fully expanded, the rows are 0
        // main, 1 Service, 2 and 3 the nested methods, and 4 the last method.
        TimedRow thread = new TimedRow("main", 1000);
        ClassRow serviceRow = new ClassRow(service, 1500);
        serviceRow.addChild(new MethodRow(1, 2000));
        serviceRow.addChild(new MethodRow(1, 3000));
        thread.addChild(serviceRow);
        thread.addChild(new MethodRow(1, 7000));
        CallTreePanel panel = (CallTreePanel) frontend.getViews().getView(CallTreePanel.class);
        panel.setTraces(new ArrayList<Row>(Arrays.asList((Row) thread)));
        CallTreeTable table = panel.getTable();
        // The toggle action, given a null event, opens the tree out to the five rows counted next.
        table.getToggleAction().actionPerformed(null);
        assertEquals(5, table.getRowCount());
        // A method row (row 2) has a cell span in column 1; the class row (row 1) has none.
        assertNotNull(table.getCallTreeTableModel().getCellSpanAt(2, 1));
        assertNull(table.getCallTreeTableModel().getCellSpanAt(1, 1));

        // Alt+Down from the thread row goes to the first method, then on to the next one
        table.getSelectionModel().setSelectionInterval(0, 0);
        // Only listeners whose class name starts with CallTreeTable's own, which includes its
        // nested and anonymous classes, get the two Alt+Down presses; all other key listeners are
        // skipped.
        for (int i = 0; i < 2; i++)
            for (KeyListener listener : table.getKeyListeners())
                if (listener.getClass().getName().startsWith(CallTreeTable.class.getName()))
                    listener.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, KeyEvent.ALT_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        // Two presses from row 0 land on row 3, the second nested method.
        assertEquals(3, table.getSelectedRow());
        assertEquals("com.example.Service", table.getSelectedClassName());
        assertEquals("run", table.getSelectedMethodName());
        // Next, then previous, brings the selection back to row 3.
        table.selectNext();
        table.selectPrevious();
        assertEquals(3, table.getSelectedRow());

        // the last method's time relative to the first trace, the previous node and the previous method
        long[] expected = {1000, 3000, 3000};
        // expected is indexed by ordinal, so its three values follow the order in which
        // RelativeTimeBase declares its constants; any further constant would index past the
        // array.
        for (RelativeTimeBase base : RelativeTimeBase.values()) {
            frontend.getViewSettings().setRelativeTimeBase(base);
            assertEquals(expected[base.ordinal()], table.getTimeOffset(4));
        }
        frontend.getViewSettings().setRelativeTimeBase(RelativeTimeBase.RELATIVE_TO_PREVIOUS_NODE_SAME_TYPE);
        assertEquals(1000, table.getTimeOffset(1));
        table.getCollapseAction().actionPerformed(null);
        // After clearing, no rows remain and the next action is disabled, since there is nothing
        // to move to.
        table.clearRows();
        assertEquals(0, table.getRowCount());
        assertFalse(table.getNextAction().isEnabled());
    }

    @Test
    public void classAndPackageTables() throws Exception {
        Frontend frontend = openSession("java.");
        StatisticsPanel<?> statistics = (StatisticsPanel<?>) frontend.getViews().getView(StatisticsPanel.class);
        ClassStatistics classes = new ClassStatistics();
        String[] names = {"java.lang.String", "com.example.Foo", "java.util.HashMap"};
        // Counts rise and sizes fall by index: String 100 instances and 3000 bytes, Foo 200 and
        // 2000, HashMap 300 and 1000, so count order and size order are reversed.
        for (int i = 0; i < names.length; i++) {
            InstanceDataItem item = new InstanceDataItem(i + 1, names[i], new ArrayList<FieldFlag>(), new ArrayList<FieldFlag>());
            item.getStats().setInstanceCount(100 * (i + 1));
            item.getStats().setTotalSize(1000 * (3 - i));
            classes.getStats().add(item.getStats());
        }
        // The statistics reach the panel as an event; the empty invokeAndWait then lets its
        // event-thread updates finish.
        statistics.handleEvent(classes);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // The class table is the first JTable inside the panel, and the package table the second.
        JTable classTable = find(statistics, JTable.class, 0);
        JTable packageTable = find(statistics, JTable.class, 1);
        // com.* is not profiled by the session and left out
        assertEquals(2, classTable.getRowCount());
        assertEquals("Instance count", classTable.getColumnName(1));
        // Rows are sorted by instance count, largest first, so HashMap (300) comes before String
        // (100).
        assertEquals("java.util.HashMap", classTable.getValueAt(0, 0));
        // The percentage counts only the rows kept: 300 of 100 + 300 = 400 is 75 %, with Foo's 200
        // left out. The bold HTML prefix is stripped before comparing.
        assertEquals("300 (75 %)", classTable.getValueAt(0, 1).toString().replace("<html><b>", ""));
        // The package table keeps java.lang and java.util; com.example is filtered out, like its
        // class.
        assertEquals(Arrays.asList("java.lang", "java.util"), Arrays.asList(packageTable.getValueAt(0, 0), packageTable.getValueAt(1, 0)));

        // The panel's first button swaps the columns: size moves to column 1 and the rows sort by
        // it, so String, with 3000 bytes, comes first.
        find(statistics, AbstractButton.class, 0).doClick();
        assertEquals("Size (bytes)", classTable.getColumnName(1));
        assertEquals("Instance count", classTable.getColumnName(2));
        assertEquals("java.lang.String", classTable.getValueAt(0, 0));
    }

    @Test
    public void bookmarks() throws Exception {
        Frontend frontend = openSession();
        ViewSettings settings = frontend.getViewSettings();
        // A second record, at the snapshot index the settings hold now, joins the bookmark read
        // with the snapshot.
        settings.record(new Record(RecordKind.PROFILING_SETTINGS_UPDATED, settings.getSnapshotIndex()), settings);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        BookmarksPanel panel = (BookmarksPanel) settings.getView(BookmarksPanel.class);
        JTable table = panel.getTable();
        // Row 0 is the bookmark that was read and row 1 the one just recorded; column 2 holds the
        // description.
        assertEquals(2, table.getRowCount());
        assertEquals("first", table.getValueAt(0, 2));

        table.getSelectionModel().setSelectionInterval(1, 1);
        // With row 1 selected, the first button starts editing its description cell, and
        // stopCellEditing commits the typed text into the settings' bookmark list.
        find(panel, AbstractButton.class, 0).doClick();
        assertTrue(table.isEditing());
        ((JTextField) table.getEditorComponent()).setText("new settings");
        table.getCellEditor().stopCellEditing();
        assertEquals("new settings", settings.getBookmarks().get(1).getDescription());

        // kept in the next saved snapshot
        ProfileSnapshot snapshot = new ProfileSnapshot(settings, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        snapshot.setXml("<session/>");
        snapshot.writeTo(new DataOutputStream(bytes));
        ProfileSnapshot read = new ProfileSnapshot(null, null);
        read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 16, new ReadContext());
        assertEquals("new settings", read.getEntries().get(1).getDescription());
        // The three threads of the first snapshot are written out again.
        assertEquals(3, read.getThreads().size());

        // The second button removes the selected bookmark, leaving only the one read from the
        // snapshot, whose colour is that of its kind.
        find(panel, AbstractButton.class, 1).doClick();
        assertEquals(1, settings.getBookmarks().size());
        assertEquals(RecordKind.SNAPSHOT_SAVED.getColor(), settings.getBookmarks().get(0).getColor());
    }

    @Test
    public void filterHistoryIsSharedAndSaved() throws Exception {
        Frontend frontend = openSession();
        ThreadsView view = (ThreadsView) frontend.getViews().getView(ThreadsView.class);
        // The second combo box of the threads view is the name filter.
        JComboBox filter = find(view, JComboBox.class, 1);
        filter.setSelectedItem("java.*, Foo");
        filter.setSelectedItem("main");
        // The history keeps the newest entry first and lives in the window's call filter, not only
        // in the combo box model.
        assertEquals(Arrays.asList("main", "java.*, Foo"), frontend.getCallFilter().getFilterHistory().getHistory());
        assertEquals("main", filter.getModel().getElementAt(0));
        // Choosing an entry already in the history adds no duplicate, so the model still holds
        // two.
        filter.setSelectedItem("java.*, Foo");
        assertEquals(2, filter.getModel().getSize());
        // The combo box's parent is taken to be the FilterPanel, which holds one Matcher per
        // comma-separated pattern: "java.*" and "Foo".
        Matcher[] matchers = ((com.zendeno.frontend.filters.FilterPanel) filter.getParent()).getMatchers();
        assertTrue(matchers[0].reset("java.util.List").matches());
        // Plain text matches as a prefix: FooBar matches, but xFoo does not.
        assertTrue(matchers[1].reset("FooBar").matches());
        assertFalse(matchers[1].reset("xFoo").matches());
        // A second session window starts with an empty filter combo box.
        Frontend other = openSession();
        assertEquals(0, find((ThreadsView) other.getViews().getView(ThreadsView.class), JComboBox.class, 1).getModel().getSize());
    }
}
