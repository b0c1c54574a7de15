/*
 * Base for views that show a JTree, which build themselves the first time setTitle is called. That
 * first call runs createActions, createComponents, layoutComponents and addMenuItems in turn, so
 * each overriding hook can rely on the steps before it. The title is also used by the summary and
 * by the export. The HTML export walks the rows the tree currently shows and writes each one as
 * indented text taken from the tree's own cell renderer.
 */
package com.zendeno.frontend.ui.view.tree;

import com.widgets.ui.swing.menu.MenuBuilder;
import com.zendeno.frontend.common.view.ArrayUtils;
import com.zendeno.frontend.common.view.ViewContext;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.profile.HeapFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A view that shows a tree. The view builds itself when its constructor has set its title:
 * actions, components, layout and the menu, in that order.
 */
public abstract class AbstractTreeView<F> extends ContentView<F> {
    private final JPanel mainPanel = new JPanel(new BorderLayout());
    /**
     * Filled once by addMenuItems during the first setTitle and handed out by getMenu.
     */
    private final MenuBuilder menu = new MenuBuilder();
    private String title;
    /**
     * Set on the first setTitle so the build happens once; later calls only change the title text.
     */
    private boolean built;

    protected AbstractTreeView(ViewContext<F> context) {
        super(context);
    }

    protected abstract JTree getTree();

    public JComponent getHeaderComponent() {
        return getAdditionalComponent();
    }

    public JComponent getAdditionalComponent() {
        return null;
    }

    protected void finishLayout() {
        super.finishLayout();
        onLayoutFinished();
    }

    public void onLayoutFinished() {
    }

    /**
     * Shows the wait cursor while the tree loads.
     */
    public void beginUpdate() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void endUpdate() {
        // A null cursor makes the component use its parent's cursor again.
        setCursor(null);
    }

    public HeapDocument getDocument() {
        // Works only when the view context is a HeapDocument; any other context makes the cast
        // fail.
        return (HeapDocument) getViewContext();
    }

    public void setTitle(String title) {
        this.title = title;
        if (!built) {
            built = true;
            createActions();
            createComponents();
            layoutComponents();
            addMenuItems(menu);
        }
    }

    protected void createActions() {
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
        // Puts the main panel in the centre; an override that skips this call leaves the panel
        // out.
        add(mainPanel, BorderLayout.CENTER);
    }

    protected void addMenuItems(MenuBuilder builder) {
    }

    /**
     * The menu entries, for the popups of the tree.
     */
    public MenuBuilder getMenu() {
        return menu;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public void onClear() {
    }

    public void onFilterChanged(HeapFilter filter) {
        // A filter change is handled as an update with that filter.
        onUpdate(filter);
    }

    protected boolean hasSummary() {
        return true;
    }

    protected ArrayUtils getSummaryHelper() {
        return null;
    }

    protected void addSummaryRows(List<SummaryRow> summary) {
        // Without a title, no View row is added.
        if (title != null)
            summary.add(new SummaryRow("View", title));
    }

    /**
     * Writes the view as HTML; false if nothing was written.
     */
    protected boolean exportTo(PrintWriter out, File file) {
        writeTreeSteps(getTree(), out, file);
        // Always reports that something was written, even when the tree shows no rows.
        return true;
    }

    /**
     * Writes the rows of the tree that are shown, indented by their depth.
     */
    protected void writeTreeSteps(JTree tree, PrintWriter out, File file) {
        out.println("<h2>" + (title == null ? "" : title) + "</h2><pre>");
        // getRowCount covers only the rows that are shown, so collapsed subtrees are left out.
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object node = tree.getPathForRow(row).getLastPathComponent();
            TreeModel model = tree.getModel();
            StringBuilder line = new StringBuilder();
            // Adds two spaces per level below the root, so a path of 3 nodes gets four spaces.
            for (int depth = tree.getPathForRow(row).getPathCount(); depth > 1; depth--)
                line.append("  ");
            // the text that the tree's renderer shows for the row
            Component cell = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, tree.isExpanded(row), model.isLeaf(node), row, false);
            // Leaves get two spaces and other nodes a plus sign, which keeps the names aligned.
            line.append(model.isLeaf(node) ? "  " : "+ ").append(textOf(cell).trim());
            // The & is replaced before the < so that the & of each &lt; is not escaped again.
            out.println(line.toString().replace("&", "&amp;").replace("<", "&lt;"));
        }
        out.println("</pre>");
    }

    private static String textOf(Component cell) {
        // A JLabel is checked first because it is also a Container.
        if (cell instanceof JLabel)
            return ((JLabel)cell).getText();
        StringBuilder text = new StringBuilder();
        // Other containers yield their children's texts, each after a space that the caller's trim
        // removes; any other component gives an empty string.
        if (cell instanceof Container) {
            for (Component child : ((Container)cell).getComponents())
                text.append(' ').append(textOf(child));
        }
        return text.toString();
    }
}
