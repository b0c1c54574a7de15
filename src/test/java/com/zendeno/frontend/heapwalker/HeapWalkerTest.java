/*
 * Drives the heap walker of a headless session window against a dump that a child JVM running
 * KnownHeap writes, and checks selection steps, history, the data view, retained and collection
 * sets, export and the session filter. One class-wide setup writes and loads the dump, waits for
 * the session to connect and takes the first snapshot. Before each test, goToStart brings back the
 * classes card with a single "All objects" step. Every view access runs on the event thread
 * through run or call. await polls its condition there every 100 ms, at most 300 times, so each
 * wait gives up after about 30 seconds.
 */
package com.zendeno.frontend.heapwalker;

import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.heapdump.KnownHeap;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.graph.retained.UseRetainedItemsAction;
import com.zendeno.frontend.graph.retained.UseSelectedCollectionAction;
import com.zendeno.frontend.heap.view.DataView;
import com.zendeno.frontend.heap.view.HeapClassesView;
import com.zendeno.frontend.heapwalker.references.ObjectListPanel;
import com.zendeno.frontend.heapwalker.references3.GraphReferencesView;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerState;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.model.AnalysisStorage;
import com.zendeno.frontend.results.PackageResult;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The heap walker of a session window on the known-object HPROF dump, behind the license check,
 * driven on the event thread as a user drives it.
 */
public class HeapWalkerTest {
    /**
     * Binary name of the nested class, in the form the classes table's first column and the object
     * set labels show it.
     */
    private static final String ITEM = "com.zendeno.core.heapdump.KnownHeap$Item";
    /**
     * Shared by all tests and set once in open; the tests depend on goToStart to undo what the
     * previous test changed.
     */
    private static HeapWalkerView view;
    private static MainViewPanel panel;

    @BeforeClass
    public static void open() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        // Points the home directory at a new empty temporary folder, so anything the application
        // stores under it stays out of the real home.
        System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        File dump = new File(Files.createTempDirectory("zendeno-dump").toFile(), "known.hprof");
        // Runs KnownHeap's main in a separate JVM with the same class path and the dump path as
        // its argument. inheritIO sends its output to the test log, and the exit code must be 0
        // before anything is loaded.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                                           KnownHeap.class.getName(), dump.getPath()).inheritIO().start().waitFor());
        FrontendApplication.startHeadless();
        AppContext.getInstance().getSettings().setHeapDumpAnalysisType(AnalysisStorage.DIRECTORY);
        // The window is built on the event thread, and call hands the created frontend back to the
        // test thread.
        final Frontend frontend = call(new Callable<Frontend>() {
            public Frontend call() {
                return FrontendApplication.getInstance().newSessionWindow(false);
            }
        });
        frontend.loadSnapshot(dump);
        view = (HeapWalkerView) frontend.getViewSettings().getView(HeapWalkerView.class);
        panel = view.getViewPanel();
        // The first snapshot is only taken once the session reports connected; if that takes
        // longer than the await limit, the whole class fails in setup.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return frontend.getSessionManager().isConnected();
            }
        });
        run(new Runnable() {
            public void run() {
                view.getSnapshotAction().actionPerformed(null);
            }
        });
        awaitStep(1, "All objects");
    }

    @Before
    public void goToStart() throws Exception {
        // Clears the filter before returning to the classes, so a test that turned it on leaves no
        // split pane behind for the next one.
        run(new Runnable() {
            public void run() {
                view.setFilterSelected(false);
                view.getClassesAction().actionPerformed(null);
            }
        });
        // Tests also call this directly in the middle of a run, to begin a second scenario from
        // the start state.
        awaitStep(1, "All objects");
    }

    @Test
    public void selectionStepsAndHistory() throws Exception {
        assertTrue(view.getObjectSet().getDescription().startsWith("1 selection step, "));
        // useClass adds a second step of kind "Class" holding the 2000 item instances.
        useClass(ITEM);
        assertEquals("2 selection steps, 62 kB shallow size", view.getObjectSet().getDescription());
        assertEquals(2, panel.getContentTable().getSelectionStepCount());
        // Back returns to the all-objects set on the classes card, whose label has the form "N
        // objects in M classes". The references action stays enabled and brings the item set back.
        click(view.getBackAction());
        assertTrue(label().contains(" objects in "));
        assertEquals("classes", panel.getCurrentCardName());
        assertTrue(view.getReferencesAction().isEnabled());
        click(view.getReferencesAction());
        assertEquals("2000 instances of " + ITEM, label());

        // the bounds of the retained size are asked for
        click(button(panel, "Calculate retained and deep sizes"));
        // The sizes are computed in the background, so this polls until the description mentions
        // the deep size. The retained size then appears only as an upper bound.
        awaitDescription("deep size");
        assertTrue(view.getObjectSet().getDescription(), view.getObjectSet().getDescription().contains("retained size ≤"));
    }

    @Test
    public void dataViewFieldsAndFlags() throws Exception {
        useClass(ITEM);
        click(panel.getSnapshotAction());
        // The snapshot action opens a data view for one instance. It is ready once it shows two
        // rows: the name field, and a second row that holds the number.
        final DataView data = (DataView) find(panel, DataView.class, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return data.getState().isAvailable() && data.getTable().getRowCount() == 2;
            }
        });
        JTable table = data.getTable();
        assertEquals("name", table.getValueAt(0, 0));
        // Column 1 of the name row holds an object id, which is read back as a string. If the
        // second row holds 7, the name must read "item7".
        String name = view.getFrontend().getSessionManager().readStringValue((Long) table.getValueAt(0, 1));
        assertEquals("item" + table.getValueAt(1, 1), name);
        assertNull(view.getCurrentObjectSet().findSelection(null));

        // Flags the shown instance. The step menu then offers the rest as "Unflagged Instances"
        // (1999 of 2000) or the flagged one alone, each as a third "Manually selected instances"
        // step.
        click((AbstractButton) find(data, AbstractButton.class, "Flagged"));
        click(menuItem(data, "Unflagged Instances"));
        awaitStep(3, "Manually selected instances");
        assertEquals("1999 instances of " + ITEM, label());
        click(view.getBackAction());
        // The data view is looked up again after Back rather than reusing the one found earlier.
        click(menuItem((DataView) find(panel, DataView.class, null), "Flagged Instances"));
        awaitStep(3, "Manually selected instances");
        assertEquals("1 instance of " + ITEM, label());
    }

    @Test
    public void classObjectsAndPackages() throws Exception {
        selectClass(ITEM);
        // The popup entry turns the selected class row into a step holding that class's single
        // java.lang.Class object.
        click(menuItem(classes(), "Selected java.lang.Class Objects"));
        awaitStep(2, "java.lang.Class object");
        assertEquals("1 instance of java.lang.Class", label());
        goToStart();
        run(new Runnable() {
            public void run() {
                ((JComboBox) find(classes(), JComboBox.class, null)).setSelectedIndex(1);
                JTable tree = classes().getTreeTable();
                for (int row = 0; row < tree.getRowCount(); row++)
                    if ("com.zendeno.core.heapdump".equals(String.valueOf(tree.getValueAt(row, 0))))
                        tree.setRowSelectionInterval(row, row);
            }
        });
        click(button(classes(), "Use Selected"));
        awaitStep(2, "Package");
        assertTrue(view.getObjectSet() instanceof PackageResult);
        // The label is built from the two KnownHeap constants, and the package step must span
        // exactly 2 classes.
        assertEquals(KnownHeap.ENTRIES + KnownHeap.LINKS + " objects in 2 classes", label());
    }

    @Test
    public void retainedAndCollectionItems() throws Exception {
        // the step actions take the selected node of the graph, not its referrers
        useClass(ITEM);
        // The action is built on the graph controller of the references card and adds a "Retained
        // items" step: 2 objects plus one byte[] array.
        click(new UseRetainedItemsAction(graph()));
        awaitStep(3, "Retained items");
        assertEquals("2 objects in 2 classes, 1 array of type byte[]", label());
        goToStart();
        useClass("java.util.HashMap");
        final ObjectListPanel graph = graph();
        // For a HashMap, the collection action is only enabled after the graph has loaded, so it
        // is polled before the click.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return graph.getCollectionAction().isEnabled();
            }
        });
        click(new UseSelectedCollectionAction(graph));
        awaitStep(3, "Collection members");
        assertTrue(label(), label().endsWith("instances of java.lang.String"));
    }

    @Test
    public void newObjectSetDialogStartsAtTheCurrentView() throws Exception {
        // A one-element array lets the anonymous Runnable pass the dialog state created on the
        // event thread back to the test thread.
        final HeapWalkerState[] dialog = new HeapWalkerState[1];
        run(new Runnable() {
            public void run() {
                dialog[0] = new HeapWalkerState(panel);
                // The classes view is named after the retained action, and getAction must map that
                // name back to the very same action object.
                dialog[0].setClassesView(panel.getRetainedAction().getName());
                dialog[0].setDescription("2 objects");
                dialog[0].showDialog(false);
            }
        });
        assertSame(panel.getRetainedAction(), dialog[0].getAction());
    }

    @Test
    public void selectionStepsExport() throws Exception {
        useClass(ITEM);
        click(view.getBackAction());
        run(new Runnable() {
            public void run() {
                // With the filter turned on after Back, the content table ends up inside a split
                // pane.
                view.setFilterSelected(true);
                view.getFilterAction().actionPerformed(null);
            }
        });
        assertNotNull(SwingUtilities.getAncestorOfClass(JSplitPane.class, panel.getContentTable()));
        StringWriter html = new StringWriter();
        // The HTML form of the steps must open with a named anchor, an h3 heading and an ordered
        // list whose first item is the bold "All objects" step.
        classes().writeSelectionSteps(new PrintWriter(html), null);
        assertTrue(html.toString(), html.toString().contains("<a name=\"selection\"><h3>Selection steps</h3>\n<ol>\n<li><b>All objects</b>"));

        File file = new File(Files.createTempDirectory("export").toFile(), "classes.html");
        ExportContext.ExportOptions options = new ExportContext.ExportOptions(true);
        // The "selectionSteps" option set to "true" asks for the steps export. The XML lands next
        // to the target file as classes_selection_steps.xml, holding a single step of kind
        // allObjects.
        options.getOptions().put("selectionSteps", "true");
        classes().addExportOption(new JPanel(), options);
        classes().exportSelectionSteps(new ExportContext(file, options));
        Element steps = new SAXBuilder().build(new File(file.getParent(), "classes_selection_steps.xml")).getRootElement();
        assertEquals(1, steps.getChildren("selectionStep").size());
        assertEquals("allObjects", ((Element) steps.getChildren().get(0)).getAttributeValue("kind"));
    }

    @Test
    public void sessionFilterReachesEveryView() throws Exception {
        final Frontend frontend = view.getFrontend();
        // The view must follow the call filter of its own session, compared by id.
        final String id = frontend.getCallFilter().getId();
        assertEquals(id, view.getCurrentSettings().getActiveFilterId());
        run(new Runnable() {
            public void run() {
                // With no filter selected, rebuilding the split pane leaves the classes view
                // outside any JSplitPane.
                panel.updateSplitPane();
            }
        });
        assertNull(SwingUtilities.getAncestorOfClass(JSplitPane.class, classes()));
        run(new Runnable() {
            public void run() {
                view.getCurrentSettings().setFilterSelected(true);
                // Selecting the filter and firing the heap filter wraps the classes view in a
                // split pane, and its table keeps rows.
                frontend.fireHeapFilter(true);
            }
        });
        assertTrue(view.isFilterSelected());
        assertNotNull(SwingUtilities.getAncestorOfClass(JSplitPane.class, classes()));
        assertTrue(classes().getTable().getRowCount() > 0);
        // the filter of another session leaves the views as they are
        run(new Runnable() {
            public void run() {
                view.getCurrentSettings().setFilterSelected(false);
                // An event under a foreign filter id must not clear the view's own selection, even
                // though the settings were switched off first. The id is restored afterwards for
                // later tests.
                view.getCurrentSettings().setActiveFilterId("other");
                frontend.fireHeapFilter(true);
                view.getCurrentSettings().setActiveFilterId(id);
            }
        });
        assertTrue(view.isFilterSelected());
    }

    @Test
    public void dataViewReadsOnToTheChosenObject() throws Exception {
        useClass("com.zendeno.core.heapdump.KnownHeap$Link");
        click(panel.getSnapshotAction());
        final DataView data = (DataView) find(panel, DataView.class, null);
        // each number with the count of objects read by then
        for (final int[] step : new int[][] {{8, 8}, {40, 40}, {3, 40}}) {
            run(new Runnable() {
                public void run() {
                    ((JSpinner) find(data.getOptionsHolder(), JSpinner.class, null)).setValue(step[0]);
                }
            });
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return data.getState().isAvailable() && data.getTable().getRowCount() == 1;
                }
            });
            List<HeapItemData> objects = view.getCurrentObjectSet().getObjects();
            assertEquals(step[1], objects.size());
            // The spinner counts from 1, so value 8 selects the object at list index 7. The data
            // view must show that exact object, with its "next" field in row 0.
            assertSame(objects.get(step[0] - 1), data.getState().getSelection());
            assertEquals("next", data.getTable().getValueAt(0, 0));
        }
    }

    private static ObjectListPanel graph() throws Exception {
        return call(new Callable<ObjectListPanel>() {
            public ObjectListPanel call() {
                // Reaches the graph controller of the references card on the event thread. The
                // cast holds only while the graph mode is the current references view.
                return ((GraphReferencesView) panel.getReferencesView().getCurrentView()).getController();
            }
        });
    }

    private static HeapClassesView classes() {
        // Returns the first HeapClassesView found depth first, or null if there is none.
        return (HeapClassesView) find(panel, HeapClassesView.class, null);
    }

    private static void selectClass(final String name) throws Exception {
        run(new Runnable() {
            public void run() {
                JTable table = classes().getTable();
                // Selects every row whose first column equals the name exactly. Each call replaces
                // the selection, so with duplicates the last match wins.
                for (int row = 0; row < table.getRowCount(); row++)
                    if (name.equals(table.getValueAt(row, 0)))
                        table.setRowSelectionInterval(row, row);
            }
        });
    }

    private static void useClass(String name) throws Exception {
        selectClass(name);
        click(button(classes(), "Use Selected"));
        // Each class-based use yields exactly two steps, the last one described as "Class".
        awaitStep(2, "Class");
        assertTrue(label(), label().endsWith("instances of " + name));
    }

    private static String label() {
        return view.getObjectSet().getLabel();
    }

    /**
     * Waits for the object set of the given number of steps, the last one described as given.
     */
    private static void awaitStep(final int steps, final String step) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The content table's XML holds one child per step. The wait ends only when no
                // object set is pending, the count matches and the last child's description
                // attribute is the expected text.
                List<?> elements = panel.getContentTable().toElement().getChildren();
                return !view.isObjectSetPending() && elements.size() == steps
                       && step.equals(((Element) elements.get(steps - 1)).getAttributeValue("description"));
            }
        });
    }

    private static void awaitDescription(final String part) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getObjectSet().getDescription().contains(part);
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // The condition is evaluated once more after the loop, so a timeout fails with an
        // assertion rather than passing silently.
        for (int i = 0; i < 300 && !call(condition); i++)
            Thread.sleep(100);
        assertTrue(call(condition));
    }

    private static void click(final Object target) throws Exception {
        run(new Runnable() {
            public void run() {
                // Accepts either a button, clicked as a user would click it, or an Action, fired
                // with the view as the event source.
                if (target instanceof AbstractButton)
                    ((AbstractButton) target).doClick();
                else
                    ((javax.swing.Action) target).actionPerformed(new java.awt.event.ActionEvent(view, 0, null));
            }
        });
        // A fixed 300 ms pause follows every click, on top of whatever the caller waits for
        // itself.
        Thread.sleep(300);
    }

    private static JMenuItem menuItem(com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel steps, String text) {
        // Both DataView and HeapClassesView are passed here, and the entry is looked up in their
        // step popup by its exact text.
        return (JMenuItem) find(steps.getPopupMenu(), JMenuItem.class, text);
    }

    private static AbstractButton button(Container root, String text) {
        return (AbstractButton) find(root, AbstractButton.class, text);
    }

    private static Component find(Component root, Class<?> type, String text) {
        List<Component> found = new ArrayList<Component>();
        collect(root, type, text, found);
        // Depth first; hidden components count too. Returns null when nothing matches.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(Component c, Class<?> type, String text, List<Component> found) {
        // With text null any component of the type matches; otherwise only an AbstractButton whose
        // text is exactly that string.
        if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))
            found.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, type, text, found);
    }

    private static void run(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    private static <T> T call(final Callable<T> callable) throws Exception {
        // A list holds the result because the anonymous class cannot assign a local variable.
        final List<T> result = new ArrayList<T>();
        run(new Runnable() {
            public void run() {
                try {
                    result.add(callable.call());
                }
                catch (Exception e) {
                    // Checked exceptions are wrapped here. invokeAndWait then throws an
                    // InvocationTargetException around them, so the failure still reaches the test
                    // thread.
                    throw new RuntimeException(e);
                }
            }
        });
        return result.get(0);
    }
}
