/*
 * Opens a heap dump written by KnownHeap in a child JVM, waits for the heap walker to show its
 * biggest-objects tree, and then exercises that tree: expansion and back navigation, header
 * sorting, type-ahead search, the tree map's percent label, the multi-level expansion dialog with
 * HTML export, and the view after a further step. All tests share the walker, panel, tree and view
 * set up once in open(), and they run in name order, so each starts from the sort, selection and
 * expansion the one before left. Swing work goes through onEdt on the event thread, and waits go
 * through until, which polls from the test thread.
 */
package com.zendeno.frontend.biggest;

import com.toolkit.gui.swing.ContextMenu;
import com.toolkit.gui.swing.menu.MenuBuilder;
import com.zendeno.core.heapdump.KnownHeap;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.AnalysisStorage;
import com.zendeno.frontend.tree.view.TreeTableView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The biggest objects of the known heap, in the heap walker of a session window that opened it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BiggestObjectsTest {
    /**
     * Set once in open() and read by every test and helper.
     */
    private static HeapWalkerView walker;
    private static MainViewPanel panel;
    private static TreeTableView tree;
    private static BiggestObjectsView view;

    @BeforeClass
    public static void open() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        File dump = new File(Files.createTempDirectory("zendeno-dump").toFile(), "known.hprof");
        // The dump comes from a separate JVM running KnownHeap with the same class path, so its
        // contents do not depend on this test JVM; exit code 0 is required.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                                           KnownHeap.class.getName(), dump.getPath()).inheritIO().start().waitFor());
        FrontendApplication.startHeadless();
        // Analysis storage is set to directories before the dump is opened.
        AppContext.getInstance().getSettings().setHeapDumpAnalysisType(AnalysisStorage.DIRECTORY);
        final Frontend frontend = FrontendApplication.getInstance().newSessionWindow(false);
        frontend.loadSnapshot(dump);
        walker = (HeapWalkerView)frontend.getViews().getView(HeapWalkerView.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return frontend.getSessionManager().isConnected();
            }
        });
        // A snapshot is requested only if none exists and none is on its way, so the walker is not
        // asked twice.
        if (walker.getCurrentSnapshot() == null && !walker.isObjectSetPending())
            walker.getSnapshotAction().actionPerformed(null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return walker.getCurrentSnapshot() != null;
            }
        });
        panel = walker.getViewPanel();
        onEdt(new Edt() {
            void test() {
                // The gc action and the lookups run on the event thread; the tree is given a size
                // so its rows and header have room to lay out.
                panel.getGcAction().actionPerformed(new ActionEvent(panel, 0, null));
                tree = find(panel.getBiggestObjectsView(), TreeTableView.class);
                view = (BiggestObjectsView)tree.getOwner();
                tree.setSize(800, 600);
            }
        });
        // The tree fills later, so this waits until it has rows.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return tree.getRowCount() > 0;
            }
        });
    }

    @Test
    public void aListExpandAndHistory() throws Exception {
        onEdt(new Edt() {
            void test() throws Exception {
                assertEquals("java.util.HashMap", name(0));
                // The cell text ends with the retained size as a percent of the heap, formatted by
                // percentOfHeap the same way the renderer does.
                assertTrue(cells(0), cells(0).endsWith("(" + percentOfHeap(target(0).getRetainedSize()) + " %)]"));
                tree.expandRow(0);
                assertEquals("java.util.HashMap$Node[]", name(1));
                tree.expandRow(1);
                // Past the children that are shown, the rest are grouped into one summary row with
                // their count, total and maximum retained size.
                assertTrue(cells(2), cells(2).matches("\\[  Another \\d+ instances with a total retained size of .* kB and a maximum .*\\]"));
                tree.setSelectionRow(1);
                // Show References switches the panel to the references card; back returns to
                // biggestObjects with the earlier selection restored.
                menu("Show References").doClick();
            }
        });
        until(card("references"));
        onEdt(new Edt() {
            void test() {
                walker.getBackAction().actionPerformed(null);
            }
        });
        until(card("biggestObjects"));
        onEdt(new Edt() {
            void test() {
                assertEquals("java.util.HashMap$Node[]", name(tree.getSelectionRows()[0]));
            }
        });
    }

    @Test
    public void bSortByHeader() throws Exception {
        onEdt(new Edt() {
            void test() {
                // Header 0 sorts by name, and a second click reverses the order.
                header(0);
                assertTrue(name(0).compareTo(name(1)) <= 0);
                header(0);
                assertTrue(name(0).compareTo(name(1)) >= 0);
                // Header 1 sorts by retained size, largest first, which puts HashMap at the top as
                // in the first test.
                header(1);
                assertEquals("java.util.HashMap", name(0));
                assertTrue(target(1).getRetainedSize() >= target(2).getRetainedSize());
            }
        });
    }

    @Test
    public void cTypeAheadSearch() throws Exception {
        onEdt(new Edt() {
            void test() {
                // Typing goes through the search listener; the search ignores case, so it matches
                // ConcurrentHashMap, and it selects the first match.
                type("CONCURRENTH");
                int first = tree.getSelectionRows()[0];
                assertTrue(name(first).contains("ConcurrentHashMap"));
                assertTrue(highlighted(first));
                assertFalse(highlighted(0));
                // F3 moves to the next match below, and Shift+F3 back to the previous one.
                key(KeyEvent.VK_F3, 0);
                assertTrue(tree.getSelectionRows()[0] > first && name(tree.getSelectionRows()[0]).contains("ConcurrentHashMap"));
                key(KeyEvent.VK_F3, KeyEvent.SHIFT_DOWN_MASK);
                assertEquals(first, tree.getSelectionRows()[0]);
                // A character that leaves no match is not added to the search text.
                type("x");
                assertEquals("CONCURRENTH", tree.getSearchHandler().getSearchText());
                // Backspace drops one character; Escape ends the search, clearing its text and its
                // highlight.
                key(KeyEvent.VK_BACK_SPACE, 0);
                assertEquals("CONCURRENT", tree.getSearchHandler().getSearchText());
                key(KeyEvent.VK_ESCAPE, 0);
                assertNull(tree.getSearchHandler().getSearchText());
                assertFalse(highlighted(first));
            }
        });
    }

    @Test
    public void dTreeMapPercentOfHeap() throws Exception {
        // The tree map is looked up before switching to it.
        final TreeMapView map = find(panel.getBiggestObjectsView(), TreeMapView.class);
        onEdt(new Edt() {
            void test() {
                button(panel.getBiggestObjectsView(), "Tree Map").doClick();
            }
        });
        onEdt(new Edt() {
            void test() {
                // With nothing selected in the map, the label shows the summed retained size of
                // all top-level rows as a percent of the heap.
                long sum = 0;
                for (int i = 0; i < tree.getModel().getChildCount(tree.getModel().getRoot()); i++)
                    sum += ((HeapObjectNode)tree.getModel().getChild(tree.getModel().getRoot(), i)).getTarget().getRetainedSize();
                assertEquals(percentOfHeap(sum), percent());
                // Selecting the map's first child, the HashMap, changes the label to that object's
                // share.
                ObjectNode hashMap = (ObjectNode)map.getTree().getModel().getChild(map.getTree().getModel().getRoot(), 0);
                map.getTree().setSelectionPath(new TreePath(hashMap.getPath()));
                assertEquals(percentOfHeap(hashMap.getTarget().getRetainedSize()), percent());
                // Back in the tree view, the object selected in the map stays selected; the check
                // runs in a later event-thread task so the switch has been handled.
                button(panel.getBiggestObjectsView(), "Tree").doClick();
            }
        });
        onEdt(new Edt() {
            void test() {
                assertEquals("java.util.HashMap", name(tree.getSelectionRows()[0]));
            }
        });
    }

    @Test
    public void eExpansionDialogAndExport() throws Exception {
        // invokeLater, not onEdt, so the test thread is free to look for the dialog while the menu
        // action runs on the event thread.
        SwingUtilities.invokeLater(new Edt() {
            void test() {
                tree.setSelectionRow(0);
                menu("Expand Multiple Levels ...").doClick();
            }
        });
        JDialog dialog = null;
        // Polls the open windows for up to 100 × 100 ms = 10 s for a showing dialog with that
        // title.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog && "Expansion Parameters".equals(((JDialog)window).getTitle()))
                    dialog = (JDialog)window;
        }
        final JDialog parameters = dialog;
        onEdt(new Edt() {
            void test() {
                SpinnerNumberModel model = (SpinnerNumberModel)find(parameters, JSpinner.class).getModel();
                // The spinner starts at 20 and allows 1 to 9999; 2 levels are chosen.
                assertEquals(20, model.getValue());
                assertEquals(1, model.getMinimum());
                assertEquals(9999, model.getMaximum());
                model.setValue(2);
                button(parameters, "OK").doClick();
            }
        });
        onEdt(new Edt() {
            void test() {
                // After OK, row 1 is expanded and row 2 is the summary node.
                assertTrue(tree.isExpanded(1));
                assertTrue(tree.getPathForRow(2).getLastPathComponent() instanceof OthersNode);
                StringWriter html = new StringWriter();
                view.exportHtml(new PrintWriter(html), new ExportContext.DetailOptions(true));
                // The export indents each level: two spaces before the root-level HashMap, and six
                // non-breaking spaces plus two spaces before the nested summary row.
                assertTrue(html.toString(), html.toString().contains("<tr><th width=\"40\">Object</th><th>Retained size</th></tr><tr><td>  java.util.HashMap</td>"));
                assertTrue(html.toString().contains("<td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;  Another "));
            }
        });
    }

    @Test
    public void fShareOfTheHeapInAStep() throws Exception {
        final String[] before = new String[1];
        onEdt(new Edt() {
            void test() {
                tree.setSelectionRow(0);
                // The row's text is kept to compare with after the step.
                before[0] = cells(0);
                menu("Show Object").doClick();
            }
        });
        // Show Object switches the panel to the data card; the gc action there then leaves one row
        // in the tree.
        until(card("data"));
        onEdt(new Edt() {
            void test() {
                panel.getGcAction().actionPerformed(new ActionEvent(panel, 0, null));
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return tree.getRowCount() == 1;
            }
        });
        onEdt(new Edt() {
            void test() {
                // That one row shows the same text, percent included, as before the step.
                assertEquals(before[0], cells(0));
            }
        });
    }

    /**
     * Runs on the event thread, as the program's own calls do.
     */
    abstract static class Edt implements Runnable {
        /**
         * The test body; it may throw checked exceptions, which run() wraps.
         */
        abstract void test() throws Exception;

        /**
         * Runtime exceptions and Errors such as AssertionError pass through unchanged, and checked
         * exceptions are wrapped in IllegalStateException, so run() throws only unchecked
         * exceptions.
         */
        public void run() {
            try {
                test();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Polls every 100 ms up to 600 times (60 s), then asserts the condition once more, so a
     * timeout fails the test instead of letting it go on.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }

    /**
     * True only on the named card with no object set still pending, so a test does not go on while
     * the walker is still loading.
     */
    private static Callable<Boolean> card(final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return name.equals(panel.getCurrentCardName()) && !walker.isObjectSetPending();
            }
        };
    }

    /**
     * The row must hold a HeapObjectNode, or the cast throws.
     */
    private static com.zendeno.core.heap.Session target(int row) {
        return ((HeapObjectNode)tree.getPathForRow(row).getLastPathComponent()).getTarget();
    }

    private static String name(int row) {
        return target(row).getClassObject().getName();
    }

    /**
     * The row's exported cells; the asserts rely on the bracketed list form of their toString.
     */
    private static String cells(int row) {
        return new com.zendeno.frontend.tree.view.TreeExporter(view).getCells((javax.swing.tree.TreeNode)tree.getPathForRow(row).getLastPathComponent()).toString();
    }

    /**
     * Builds the view's context menu anew on each call and returns the item with the given text,
     * or null.
     */
    private static AbstractButton menu(String name) {
        MenuBuilder builder = new MenuBuilder();
        view.buildMenu(builder);
        ContextMenu menu = new ContextMenu();
        builder.fill(menu);
        return button(menu, name);
    }

    /**
     * Depth-first search for the first button with exactly this text; returns null when there is
     * none.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            AbstractButton b = c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()) ? (AbstractButton)c
                               : c instanceof Container ? button((Container)c, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /**
     * Retained size as a percent of the new snapshot's shallow size, in the renderer's own format
     * so the strings compare exactly; for example, 250 of 1000 bytes gives 100. * 250 / 1000 = 25.
     */
    private static String percentOfHeap(long size) {
        return ObjectCellRenderer.PERCENT_FORMAT.format(100. * size / walker.getNewSnapshot().getShallowSize());
    }

    private static String percent() {
        // The label is taken to be the panel's second child.
        RetainedPercentPanel p = find(panel.getBiggestObjectsView(), RetainedPercentPanel.class);
        return ((JLabel)p.getComponent(1)).getText();
    }

    /**
     * Clicks 5 pixels inside the column's header cell by calling every header mouse listener
     * directly.
     */
    private static void header(int column) {
        JTableHeader header = tree.getTable().getTableHeader();
        int x = header.getHeaderRect(column).x + 5;
        for (MouseListener l : header.getMouseListeners())
            l.mouseClicked(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
    }

    /**
     * Keys go to the search's listener, since the tree of a session window without a frame has
     * no focus.
     */
    private static void type(String text) {
        for (char c : text.toCharArray())
            tree.getSearchHandler().getKeyListener().keyTyped(new KeyEvent(tree, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    private static void key(int code, int modifiers) {
        // Same route as type, for pressed keys with modifiers.
        tree.getSearchHandler().getKeyListener().keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Whether the row paints the search highlight.
     */
    private static boolean highlighted(int row) {
        // Renders the row once into a 600 × 20 image and scans every pixel for the highlight
        // colour (56, 216, 120); the selection state is passed as the tree holds it.
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(row).getLastPathComponent(),
                                                                          tree.isRowSelected(row), false, false, row, false);
        c.setSize(600, 20);
        BufferedImage image = new BufferedImage(600, 20, BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        for (int x = 0; x < 600; x++)
            for (int y = 0; y < 20; y++)
                if (image.getRGB(x, y) == new java.awt.Color(56, 216, 120).getRGB())
                    return true;
        return false;
    }

    /**
     * Runs on the event thread and waits. The cause is rethrown as an Error, such as an
     * AssertionError, or else as a RuntimeException, the only other kind a Runnable's run can
     * throw.
     */
    private static void onEdt(Runnable runnable) throws Exception {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error)
                throw (Error)e.getCause();
            throw (RuntimeException)e.getCause();
        }
    }

    /**
     * Returns c itself if it matches, or else the first match, depth first, among its children;
     * returns null when there is none.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents()) {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
