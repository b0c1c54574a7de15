/*
 * Drives the quick-search tree and table, and the suspendable tree, by sending synthetic key and
 * mouse events on the event thread. The tests then check the selection, the search text, and
 * whether the highlight color is painted. A last test calls the matcher directly. Each UI test
 * wraps its component in a shown frame first, because only showing components receive the keys.
 */
package com.velvera.ui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import org.junit.Test;

public class QuickSearchTest {

    /**
     * A root node named "root" with one leaf per name, in the given order.
     */
    private static DefaultTreeModel model(String... names) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        for (String name : names) {
            root.add(new DefaultMutableTreeNode(name));
        }
        return new DefaultTreeModel(root);
    }

    /**
     * Sends one KEY_TYPED event per character, with no key code, the way typed text arrives.
     */
    private static void type(Component c, String text) {
        for (char ch : text.toCharArray()) {
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        }
    }

    /**
     * A KEY_PRESSED event with a key code and no character, for navigation, F3, Escape and
     * Backspace.
     */
    private static void press(Component c, int code, int modifiers) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Uses the selected node's text, so it needs a selection to exist.
     */
    private static String selected(SearchableTree tree) {
        return tree.getSelectionPath().getLastPathComponent().toString();
    }

    /** Runs on the event thread, which also paints the shown components. */
    private static void onEdt(Runnable test) throws Exception {
        try {
            SwingUtilities.invokeAndWait(test);
        }
        catch (InvocationTargetException e) {
            // Assertion failures are Errors, so unwrapping the cause lets JUnit report the real
            // failure instead of the wrapper.
            throw (Error)e.getCause();
        }
    }

    /** Key events reach showing components only. */
    private static <T extends Component> T show(T c) {
        JFrame frame = new JFrame();
        frame.add(new JScrollPane(c));
        frame.setSize(300, 200);
        frame.setVisible(true);
        return c;
    }

    /** Whether the component paints the search highlight color somewhere. */
    private static boolean highlighted(Component c) {
        // Needs a non-zero size, which show provides by laying the component out in a 300 by 200
        // frame.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        c.paint(g);
        g.dispose();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Only exact pixel matches with this color count.
                if (image.getRGB(x, y) == new Color(56, 216, 120).getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test public void treeTypeAhead() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                SearchableTree tree = new SearchableTree(model("Alpha", "Beta", "alphabet", "Gamma")) {
                    {
                        // The instance initializer calls initialize after the SearchableTree
                        // constructor has returned.
                        initialize();
                    }

                    protected TableColumnModel createColumnModel() {
                        DefaultTableColumnModel columns = new DefaultTableColumnModel();
                        columns.addColumn(new TableColumn(0, 250));
                        return columns;
                    }

                    protected TreeCellRenderer createTreeCellRenderer() {
                        return new HighlightTreeCellRenderer();
                    }
                };
                show(tree).installSearch();
                assertFalse(highlighted(tree));

                // "aL" matches "Alpha" regardless of case, and it is the first match.
                type(tree, "aL");
                assertEquals("Alpha", selected(tree));
                assertTrue(highlighted(tree));
                press(tree, KeyEvent.VK_F3, 0);
                assertEquals("alphabet", selected(tree));
                // While the search is active, Down leaves the selection on "alphabet". After
                // Escape, Up moves it again.
                press(tree, KeyEvent.VK_DOWN, 0);
                assertEquals("alphabet", selected(tree));
                press(tree, KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK);
                assertEquals("Alpha", selected(tree));

                // a key without a match is dropped, backspace edits the text
                type(tree, "x");
                // "aLx" matches no name, so the text stays "aL". Backspace then leaves "a", and
                // adding "m" gives "am", which only "Gamma" contains. That shows matching works on
                // substrings.
                assertEquals("aL", tree.getSearchHandler().getSearchText());
                press(tree, KeyEvent.VK_BACK_SPACE, 0);
                type(tree, "m");
                assertEquals("Gamma", selected(tree));

                press(tree, KeyEvent.VK_ESCAPE, 0);
                assertNull(tree.getSearchHandler().getSearchText());
                assertFalse(highlighted(tree));
                assertEquals("Gamma", selected(tree));
                press(tree, KeyEvent.VK_UP, 0);
                assertEquals("alphabet", selected(tree));

                type(tree, "b");
                // "alphabet" also contains "b" but was not kept, so the new search moved on to
                // "Beta".
                assertEquals("Beta", selected(tree));
                // The focus listeners are called directly, because focus is not moved to the tree
                // here.
                for (FocusListener listener : tree.getFocusListeners()) {
                    listener.focusLost(new FocusEvent(tree, FocusEvent.FOCUS_LOST));
                }
                assertNull(tree.getSearchHandler().getSearchText());
                assertFalse(highlighted(tree));
            }
        });
    }

    @Test public void tableTypeAheadAfterSort() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // README "Quick search"
                SearchableTable table = new SearchableTable(new Object[][] {{"java.lang.String"}, {"java.util.HashMap"},
                    {"java.io.File"}}, new Object[] {"Class"});
                table.setSearchColumns(new int[] {0});
                show(table).installSearch();

                type(table, "UTIL");
                // "UTIL" matches "java.util.HashMap", which is row 1 before sorting.
                assertEquals(1, table.getSelectedRow());
                assertTrue(highlighted(table));

                // A single click on the header sorts the one column, which moves "java.io.File" to
                // the top. The selection and highlight must follow HashMap to its new row.
                table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 5,
                    5, 1, false));
                assertEquals("java.io.File", table.getValueAt(0, 0));
                assertEquals("java.util.HashMap", table.getValueAt(table.getSelectedRow(), 0));
                assertTrue(highlighted(table));
            }
        });
    }

    @Test public void suspendedTreeIgnoresKeyBindings() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                SuspendableTree tree = show(new SuspendableTree(model("a", "b", "c")));
                tree.setSelectionRow(1);
                // Without suspension, Down moves the lead from row 1 to row 2. With suspension,
                // the same key leaves it at 2.
                press(tree, KeyEvent.VK_DOWN, 0);
                assertEquals(2, tree.getLeadSelectionRow());

                tree.setSearchSuspended(true);
                press(tree, KeyEvent.VK_DOWN, 0);
                assertEquals(2, tree.getLeadSelectionRow());
            }
        });
    }

    @Test public void matcherFindsFromOffsetAndResetsOnMiss() {
        SearchMatcher.MatchState state = new SearchMatcher.MatchState();
        // The search starts at offset 1 and, with the flag false, ignores case. It skips the match
        // at 0 and finds "ABC" at 3, with an exclusive end of 6.
        SearchMatcher.locateFrom("abcABC", "abc", state, 1, false);
        assertEquals(3, state.getStart());
        assertEquals(6, state.getEnd());
        // With the flag true, "Abc" matches neither "abc" nor "ABC", so the same state reports not
        // found.
        SearchMatcher.locate("abcABC", "Abc", state, true);
        assertFalse(state.isFound());
    }
}
