/*
 * Checks the heap walker's references view in its graph, incoming-tree, outgoing-tree and two
 * cumulated modes, chosen by combo indexes 0 to 4, and checks that history keeps the mode. Setup
 * writes the dump in a child JVM, loads it while pressing OK in the dialog, shows the Heap Walker,
 * uses the KnownHeap$Item class and waits until the graph shows a HashMap$Node. The tests share
 * the static view and reset nothing between them, so each one chooses its mode first. onEdt runs
 * code on the event thread and rethrows what it threw. waitFor polls for a non-null value every
 * 100 ms, up to 300 times. find returns only components that are showing, so lookups follow the
 * visible card.
 */
package com.zendeno.frontend.heapwalker;

import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.realizer.Graph;
import com.zendeno.core.heapdump.KnownHeap;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references2.IncomingPanel;
import com.zendeno.frontend.heapwalker.references3.GraphReferencesView;
import com.zendeno.frontend.heapwalker.references3.HeapReferencesPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.AnalysisStorage;
import com.zendeno.frontend.ui.graph.panel.GraphView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The references view of the heap walker on the known heap, behind the license check: the
 * instances of KnownHeap$Item are the object set, the first of them is shown.
 */
public class ReferencesViewTest {
    private static Frontend frontend;
    private static ReferencesView view;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        final File dump = new File(Files.createTempDirectory("zendeno-dump").toFile(), "known.hprof");
        // Runs KnownHeap's main with the dump path in a separate JVM that uses this test's class
        // path; a nonzero exit fails the setup.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                                       System.getProperty("java.class.path"), KnownHeap.class.getName(), dump.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        FrontendApplication.startWithoutSetup();
        AppContext.getInstance().getSettings().setHeapDumpAnalysisType(AnalysisStorage.DIRECTORY);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frontend = FrontendApplication.getInstance().newSessionWindow(false);
            }
        });
        // Posted with invokeLater, not invokeAndWait, so the test thread stays free to press OK in
        // the dialog that follows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frontend.loadSnapshot(dump);
            }
        });
        click("OK");
        final HeapWalkerView heapWalker = (HeapWalkerView) frontend.getViewSettings().getView(HeapWalkerView.class);
        onEdt(new Callable<Object>() {
            public Object call() {
                frontend.showView("Heap Walker");
                return null;
            }
        });
        // The first showing table in the heap walker that has rows is taken as the classes table.
        final JTable classes = waitFor(new Callable<JTable>() {
            public JTable call() {
                JTable table = find(heapWalker, JTable.class);
                return table != null && table.getRowCount() > 0 ? table : null;
            }
        });
        onEdt(new Callable<Object>() {
            public Object call() {
                // Matches on the name's end, so any row ending in KnownHeap$Item gets selected,
                // the last such row winning.
                for (int i = 0; i < classes.getRowCount(); i++)
                    if (classes.getValueAt(i, 0).toString().endsWith("KnownHeap$Item"))
                        classes.setRowSelectionInterval(i, i);
                return null;
            }
        });
        click("Use Selected");
        view = heapWalker.getViewPanel().getReferencesView();
        // The graph builds in the background; the setup is done once one of its node labels
        // contains HashMap$Node.
        waitFor(new Callable<Object>() {
            public Object call() {
                return graph() != null && labels().contains("java.util.HashMap$Node") ? "" : null;
            }
        });
    }

    @Test
    public void graphExpandsHighlightsAndHides() throws Exception {
        mode(0);
        onEdt(new Callable<Object>() {
            public Object call() {
                // Expanding the first instance must add HashMap$Node and String nodes. One label
                // must carry a 32-byte shallow size.
                graphView().getExpandAction().actionPerformed(null);
                return null;
            }
        });
        String start = waitFor(new Callable<String>() {
            public String call() {
                String labels = labels();
                return labels.contains("java.util.HashMap$Node") && labels.contains("java.lang.String") ? labels : null;
            }
        });
        assertTrue(start, start.contains("Shallow Size: 32 bytes"));
        select("java.util.HashMap$Node");
        onEdt(new Callable<Object>() {
            public Object call() {
                // The path action adds nodes up to the KnownHeap class. The full-line checks
                // ending in "\n" tell HashMap$Node[] and HashMap apart from longer labels that
                // merely start with them.
                graphView().getPathModel().actionPerformed(null);
                return null;
            }
        });
        waitFor(new Callable<Object>() {
            public Object call() {
                return labels().contains("class com.zendeno.core.heapdump.KnownHeap") ? "" : null;
            }
        });
        assertTrue(labels().contains("java.util.HashMap$Node[]\n") && labels().contains("java.util.HashMap\n"));
        select("java.util.HashMap");
        onEdt(new Callable<Object>() {
            public Object call() {
                graphView().getHideAction().actionPerformed(null);
                // Hiding around the selected HashMap marks 3 edges red, and the controller's reset
                // clears all of them.
                assertEquals(3, redEdges());
                graphView().getController().getResetAction().actionPerformed(null);
                assertEquals(0, redEdges());
                // the graph's menu holds the view's actions, their separators and the Hide entries
                GraphView graphView = find(graph(), GraphView.class);
                Item item = graph().getSelectedItem();
                Rectangle bounds = graphView.getViewBounds();
                // Converts the item's graph position to a point on screen, 5 units inside its
                // corner. For x=100, bounds.x=20 and zoom 0.5: (100-20+5)*0.5 = 42.
                graphView.dispatchEvent(new MouseEvent(graphView, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, (int) ((item.getX() - bounds.x + 5) * graphView.getZoom()),
                                                       (int) ((item.getY() - bounds.y + 5) * graphView.getZoom()), 1, true, MouseEvent.BUTTON3));
                JPopupMenu menu = null;
                // The popup can live in any window, so the windows are searched in turn, keeping
                // the first showing menu found.
                for (Window window : Window.getWindows())
                    menu = menu != null ? menu : find(window, JPopupMenu.class);
                List<String> entries = new ArrayList<String>();
                for (Component entry : menu.getComponents())
                    entries.add(entry instanceof JMenuItem ? ((JMenuItem) entry).getText() : "-");
                // Separators count as "-"; the first separator must stand more than one place
                // before the last, so at least one entry lies between them.
                assertTrue(entries.toString(), entries.indexOf("-") < entries.lastIndexOf("-") - 1);
                assertEquals(entries.toString(), "Hide Outgoing References", entries.get(entries.size() - 1));
                ((JMenuItem) menu.getComponent(entries.indexOf("Hide Incoming References"))).doClick();
                return null;
            }
        });
        assertFalse(labels().contains("class com.zendeno.core.heapdump.KnownHeap"));
        assertTrue(labels().contains("java.util.HashMap\n"));
    }

    @Test
    public void incomingTreeShowsPathToRoot() throws Exception {
        mode(1);
        waitFor(new Callable<Object>() {
            public Object call() {
                return rows().contains("value of java.util.HashMap$Node") ? "" : null;
            }
        });
        onEdt(new Callable<Object>() {
            public Object call() {
                // Row 0 of the incoming tree is selected before the toolbar action, which must
                // extend the tree up to the KnownHeap registry field.
                find(view, JTree.class).setSelectionRow(0);
                find(view, IncomingPanel.class).getToolBar().actionPerformed(null);
                return null;
            }
        });
        String rows = waitFor(new Callable<String>() {
            public String call() {
                String rows = rows();
                return rows.contains("registry of com.zendeno.core.heapdump.KnownHeap") ? rows : null;
            }
        });
        // Rows are rendered top down, so the array's row must come before the HashMap table row.
        assertTrue(rows, rows.indexOf("of java.util.HashMap$Node[]") < rows.indexOf("table of java.util.HashMap"));
        onEdt(new Callable<Object>() {
            public Object call() {
                find(view, JTree.class).setSelectionRow(1);
                find(view, IncomingPanel.class).getOptions().actionPerformed(null);
                return null;
            }
        });
        // rows() never returns null, so this waitFor reads the tree once without polling.
        assertTrue(waitFor(new Callable<String>() {
            public String call() {
                return rows();
            }
        }).contains("value of java.util.HashMap$Node"));
    }

    @Test
    public void outgoingTreeShowsFields() throws Exception {
        mode(2);
        waitFor(new Callable<Object>() {
            public Object call() {
                return rows().contains("name") ? "" : null;
            }
        });
        // The outgoing tree lists fields such as name but no "value of" referrer rows.
        assertFalse(rows().contains("value of"));
    }

    @Test
    public void cumulatedViewsGroupByDirection() throws Exception {
        // Each string is the first row's two columns joined by a space: the grouped reference and
        // its count of 2000.
        assertEquals("java.util.HashMap$Node.value 2000", cumulated(3));
        assertEquals("java.lang.String.name 2000", cumulated(4));
    }

    @Test
    public void historyKeepsMode() throws Exception {
        mode(1);
        final HeapWalkerView heapWalker = view.getMainView().getHeapWalkerView();
        onEdt(new Callable<Object>() {
            public Object call() {
                // The view switches to the classes card without recording history, so Back must
                // return to references with mode 1 still chosen.
                heapWalker.getViewPanel().showCard("classes", false, false, null);
                heapWalker.getBackAction().actionPerformed(null);
                return null;
            }
        });
        assertEquals("references", heapWalker.getViewPanel().getCurrentCardName());
        assertEquals(1, view.getSelectedMode().ordinal());
    }

    private static String cumulated(int mode) throws Exception {
        mode(mode);
        return waitFor(new Callable<String>() {
            public String call() {
                JTable table = find((Container) view.getCurrentView(), JTable.class);
                // Keeps polling until the current view shows a table with at least one row.
                return table == null || table.getRowCount() == 0 ? null : table.getValueAt(0, 0) + " " + table.getValueAt(0, 1);
            }
        });
    }

    private static void mode(final int mode) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                ((javax.swing.JComboBox) find(view, javax.swing.JComboBox.class)).setSelectedIndex(mode);
                return null;
            }
        });
    }

    private static GraphReferencesView graphView() {
        return find(view, GraphReferencesView.class);
    }

    private static HeapReferencesPanel graph() {
        // Null whenever the graph mode is not the showing card.
        return graphView() == null ? null : graphView().getController().getCurrentComponent();
    }

    private static String labels() {
        StringBuilder text = new StringBuilder();
        // Returns an empty string rather than null while no graph is shown, so the callers'
        // conditions simply keep waiting.
        if (graph() == null || find(graph(), GraphView.class) == null)
            return "";
        for (Item item : graph().getNodes())
            text.append(nodeGraph().getNodeStyle(item).getLabel().getText()).append('\n');
        return text.toString();
    }

    private static Graph nodeGraph() {
        return find(graph(), GraphView.class).getGraph();
    }

    private static void select(String label) throws Exception {
        Graph graph = nodeGraph();
        // Compares only the first line of each node's label. focusNode is private to
        // GraphPanelBase and is reached by reflection on the event thread.
        for (ItemIterator it = graph.getNodes(); it.hasNext(); it.advance())
            if (graph.getNodeStyle(it.next()).getLabel().getText().split("\n")[0].equals(label)) {
                final Item item = it.next();
                onEdt(new Callable<Object>() {
                    public Object call() throws Exception {
                        java.lang.reflect.Method focus = com.zendeno.frontend.ui.graph.panel.GraphPanelBase.class.getDeclaredMethod("focusNode", Item.class);
                        focus.setAccessible(true);
                        focus.invoke(graph(), item);
                        return null;
                    }
                });
                return;
            }
        // No node's first line matched, so the test fails with the label it looked for.
        fail(label);
    }

    private static int redEdges() {
        int red = 0;
        Graph graph = nodeGraph();
        // Counts the edges whose style colour equals Color.RED.
        for (EdgeIterator it = graph.getEdges().edgeIterator(); it.hasNext(); it.advance())
            if (Color.RED.equals(graph.getEdgeStyle(it.next()).getColor()))
                red++;
        return red;
    }

    private static String rows() {
        JTree tree = find(view, JTree.class);
        StringBuilder text = new StringBuilder();
        for (int i = 0; tree != null && i < tree.getRowCount(); i++) {
            // Renders each visible row through the tree's own renderer, unselected and unfocused,
            // and reads its text the way it would be drawn.
            Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(i).getLastPathComponent(), false, false, false, i, false);
            // A renderer that is not a JLabel is read as the texts of its direct JLabel children,
            // each followed by a space.
            text.append(c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : labelsOf((Container) c)).append('\n');
        }
        return text.toString();
    }

    private static String labelsOf(Container c) {
        StringBuilder text = new StringBuilder();
        for (Component child : c.getComponents())
            if (child instanceof javax.swing.JLabel)
                text.append(((javax.swing.JLabel) child).getText()).append(' ');
        return text.toString();
    }

    private static <T> T find(Component c, Class<T> type) {
        // Depth first, returning the first match that is showing; hidden components are skipped
        // but their children are still searched.
        if (type.isInstance(c) && c.isShowing())
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Clicks later, as a button that opens a modal dialog does not return.
     */
    private static void click(final String text) throws Exception {
        // The polling ends once the click has been posted, not when it completes; the button is
        // returned only to give waitFor a non-null value.
        waitFor(new Callable<Object>() {
            public Object call() {
                for (Window window : Window.getWindows()) {
                    final AbstractButton button = findButton(window, text);
                    if (button != null && button.isEnabled()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                button.doClick();
                            }
                        });
                        return button;
                    }
                }
                return null;
            }
        });
    }

    private static AbstractButton findButton(Component c, String text) {
        // Only a showing button with exactly this text matches; waiting for it to be enabled is
        // left to the caller.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
            return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = findButton(child, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static <T> T onEdt(final Callable<T> call) throws Exception {
        // Slot 0 holds the result and slot 1 anything thrown, so that both can leave the event
        // thread.
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Throwable e) {
                    result[1] = e;
                }
            }
        });
        // Errors, including failed assertions, are rethrown as they are, and anything else as an
        // Exception, so the test thread sees the original failure.
        if (result[1] instanceof Error)
            throw (Error) result[1];
        if (result[1] != null)
            throw (Exception) result[1];
        return (T) result[0];
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            T value = onEdt(condition);
            if (value != null)
                return value;
            Thread.sleep(100);
        }
        // fail throws an AssertionError after about 30 seconds, so null is never actually
        // returned.
        fail("timed out");
        return null;
    }
}
