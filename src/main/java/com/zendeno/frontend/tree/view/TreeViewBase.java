/*
 * Base of a tree view: a JTree with a hidden root shown in a card panel, optionally under a header
 * with a title and a Filter toggle, plus a context menu of sort, expand and export entries.
 * setupView must run once the subclass is ready, and it calls init, initActions, layoutComponents,
 * addListeners, installSearch and refreshSortState in that order; fields such as the filter button
 * exist only afterwards. Subclasses supply the tree, the sort actions and the export rows. This
 * class keeps the shared filter state, a nested wait cursor and node insertion events, and writes
 * the HTML export.
 */
package com.zendeno.frontend.tree.view;

import com.toolkit.base.html.HtmlWriter;
import com.toolkit.gui.swing.menu.MenuBuilder;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.frontend.common.view.ArrayUtils;
import com.zendeno.frontend.common.view.treemap.StatusProvider;
import com.zendeno.frontend.common.view.treemap.ViewMode;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.ui.tree.TreeModelType;
import com.zendeno.frontend.ui.tree.ViewContext;
import com.zendeno.frontend.ui.tree.export.ExportSupport;
import com.zendeno.frontend.ui.tree.export.HtmlHeader;
import com.zendeno.frontend.ui.tree.view.actions.SortAction;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree view of a session window, named in its dialogs. The tree shows the children of its
 * root on the card "enabled"; subclasses may add more cards. setupView builds the view once the
 * subclass fields are set.
 */
public abstract class TreeViewBase<F extends ViewModel> extends JComponent {
    /**
     * Name of the card holding the content panel; selectCard with this name brings the tree back
     * after a subclass shows another card.
     */
    private static final String TREE_CARD = "enabled";

    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JPanel contentPanel = new JPanel();
    /**
     * Holds the radio items of the sort menu so only one sort order is selected at a time.
     */
    private final ButtonGroup sortButtonGroup = new ButtonGroup();
    private JMenu sortMenu;
    private JToggleButton filterButton;
    private Action expandAction;
    private Action exportAction;
    /**
     * Last non-null filter passed to onRefresh; the Filter toggle applies it again.
     */
    private HeapFilter filter;
    private String displayName;
    private boolean setUp;
    /**
     * Nesting depth of beginLoading calls; the wait cursor shows while it is above zero.
     */
    private int loading;

    protected TreeViewBase(ViewContext<F> context, TreeModelType<F> modelType) {
        setLayout(new BorderLayout());
    }

    public void setupView() {
        // Repeat calls do nothing. The order matters because layoutComponents and addListeners use
        // the filter button that init creates, and refreshSortState fills the sort menu that
        // initActions creates.
        if (!setUp) {
            setUp = true;
            init();
            // The root is hidden and handles are shown, so the root's children appear as the
            // top-level rows.
            getTree().setRootVisible(false);
            getTree().setShowsRootHandles(true);
            initActions();
            layoutComponents();
            addListeners();
            installSearch();
            refreshSortState();
        }
    }

    protected String getDisplayName() {
        // A name set through setTitle wins; otherwise the subclass title is used, as in the
        // heading of an HTML page export.
        return displayName != null ? displayName : getTitle();
    }

    public void setTitle(String displayName) {
        this.displayName = displayName;
    }

    protected abstract String getTitle();

    public abstract void installSearch();

    protected abstract JTree getActiveTree();

    protected abstract StatusProvider getStatusProvider();

    public abstract ProfilingMode getEventType();

    protected abstract ArrayUtils createRowHeader();

    public abstract SortAction[] getSortActions();

    public abstract SortAction selectSortAction(ButtonGroup group);

    protected abstract void appendExportInfo(List<String> text);

    protected abstract boolean exportRows(int exportId, List<String> text);

    protected abstract HtmlHeader writeHeaderHtml(JTree tree, PrintWriter printer);

    public JTree getTree() {
        return getActiveTree();
    }

    public TreeModel getTreeModel() {
        return getTree().getModel();
    }

    public void applyTreeModel(TreeModel model) {
        getTree().setModel(model);
    }

    /**
     * The data of the model changed; the tree is laid out again.
     */
    public void updateModel() {
        getTree().treeDidChange();
    }

    public ViewMode getViewMode() {
        StatusProvider provider = getStatusProvider();
        // Without a status provider the view counts as a plain tree.
        return provider == null ? ViewMode.TREE : provider.getMode();
    }

    protected boolean isHeaderVisible() {
        return true;
    }

    protected boolean isFilterable() {
        return true;
    }

    protected boolean isSortable() {
        return true;
    }

    protected void init() {
        // Created here rather than in layoutComponents so addListeners and onRefresh can use it
        // even when isFilterable is false and the button never goes into the header.
        filterButton = new JToggleButton("Filter");
    }

    protected void initActions() {
        if (isSortable()) {
            // When the view is not sortable sortMenu stays null, and buildMenu and
            // refreshSortState skip it.
            sortMenu = new JMenu("Sort");
        }
        expandAction = new AbstractAction("Expand Multiple Levels ...") {
            public void actionPerformed(ActionEvent e) {
                expandLevels();
            }
        };
        exportAction = new AbstractAction("Export View ...") {
            public void actionPerformed(ActionEvent e) {
                exportView();
            }
        };
    }

    protected void layoutComponents() {
        if (isHeaderVisible()) {
            JPanel header = new JPanel(new BorderLayout());
            // The header label takes getTitle, not getDisplayName, so a name set with setTitle
            // does not change it.
            header.add(new JLabel(getTitle()), BorderLayout.CENTER);
            if (isFilterable()) {
                header.add(filterButton, BorderLayout.EAST);
            }
            add(header, BorderLayout.NORTH);
        }
        // The content panel, wrapped with a 2-pixel empty border, is the first card, so the card
        // layout shows it until selectCard picks another.
        addCard(wrapPanel(contentPanel), TREE_CARD);
        add(cardPanel, BorderLayout.CENTER);
    }

    protected void addListeners() {
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selecting the toggle applies the stored filter again and deselecting passes
                // null; if no filter was stored yet, selecting also passes null, and onRefresh
                // clears the toggle again.
                onRefresh(filterButton.isSelected() ? filter : null);
            }
        });
    }

    /**
     * Fills the sort menu with the sort actions the first time they are there.
     */
    protected void refreshSortState() {
        SortAction[] actions = getSortActions();
        // Items are added only while the menu is empty, so repeated calls do not add the actions
        // twice; when the subclass returns null the menu stays empty until a later call.
        if (sortMenu != null && actions != null && sortMenu.getItemCount() == 0) {
            for (SortAction action : actions) {
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
                sortButtonGroup.add(item);
                sortMenu.add(item);
            }
        }
    }

    protected void buildMenu(MenuBuilder builder) {
        if (sortMenu != null) {
            builder.addSubMenu(sortMenu, MenuBuilder.GROUP);
        }
        builder.addItem(expandAction, MenuBuilder.GROUP);
        builder.addItem(exportAction, MenuBuilder.GROUP);
    }

    public JMenu getSortMenu() {
        return sortMenu;
    }

    public ButtonGroup getSortButtonGroup() {
        return sortButtonGroup;
    }

    public JToggleButton getFilterButton() {
        return filterButton;
    }

    /**
     * A heap filter was applied, or with null removed; the filter button toggles the last one.
     */
    public void onRefresh(HeapFilter filter) {
        // A null filter keeps the stored one so the toggle can bring it back, and the toggle shows
        // whether this call applied a filter. setupView must have run first, since it creates
        // filterButton.
        if (filter != null) {
            this.filter = filter;
        }
        filterButton.setSelected(filter != null);
        updateModel();
    }

    public void onVisibilityChanged(boolean visible) {
        // The toggle is disabled while the view is hidden and whenever it is not filterable.
        filterButton.setEnabled(visible && isFilterable());
    }

    public void onShow() {
        onVisibilityChanged(true);
    }

    public void onActivate() {
        getTree().requestFocusInWindow();
    }

    protected Component wrapPanel(JPanel panel) {
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        wrapper.add(panel, BorderLayout.CENTER);
        return wrapper;
    }

    protected void addCard(Component card, String name) {
        cardPanel.add(card, name);
    }

    protected void selectCard(String name) {
        cardLayout.show(cardPanel, name);
    }

    protected JPanel getContentPanel() {
        return contentPanel;
    }

    protected void updateLayout() {
        revalidate();
        repaint();
    }

    protected void beginLoading() {
        // Only the outermost begin sets the wait cursor and only the matching outermost end clears
        // it, so each beginLoading needs exactly one endLoading or the cursor stays.
        if (loading++ == 0) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    protected void endLoading() {
        if (--loading == 0) {
            setCursor(null);
        }
    }

    public void fireNodesInserted(DefaultMutableTreeNode node, int start, int end) {
        fireNodesInserted(node, start, end, getTree());
    }

    public void fireNodesInserted(DefaultMutableTreeNode node, int start, int end, JTree tree) {
        // Indices run from start to end inclusive: start 2 and end 4 give [2, 3, 4]. end must be
        // at least start - 1, and the tree's model must be a DefaultTreeModel for the cast below.
        int[] indices = new int[end - start + 1];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = start + i;
        }
        ((DefaultTreeModel)tree.getModel()).nodesWereInserted(node, indices);
    }

    protected boolean isSupportedNode(ExportContext.ExportOptions options) {
        return false;
    }

    /**
     * Writes the view as an HTML table: the export info, the header row and the rows the options
     * ask for.
     */
    public void exportHtml(PrintWriter out, ExportContext.ExportOptions options) {
        List<String> text = new ArrayList<String>();
        appendExportInfo(text);
        for (String line : text) {
            out.println("<p>" + line + "</p>");
        }
        // The list is reused to collect the rows once the info lines are printed.
        text.clear();
        out.println("<table border=\"1\" cellspacing=\"0\">");
        writeHeaderHtml(getTree(), out);
        // The base isSupportedNode answers false, so rows are written only where a subclass
        // overrides it; DetailOptions choose the detail rows and any other options the summary
        // rows.
        if (isSupportedNode(options)) {
            exportRows(options instanceof ExportContext.DetailOptions ? ExportSupport.DETAIL : ExportSupport.SUMMARY, text);
        }
        for (String row : text) {
            out.println(row);
        }
        out.println("</table>");
    }

    /**
     * Asks for an HTML file and writes the view with all expanded rows to it.
     */
    protected void exportView() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // The file is written as UTF-8; a failure to open or write it is shown in a
                // message dialog that names the file.
                PrintWriter out = new PrintWriter(chooser.getSelectedFile(), "UTF-8");
                exportPage(out);
                out.close();
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "Could not write " + chooser.getSelectedFile() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Writes the view with all expanded rows as an HTML page.
     */
    public void exportPage(PrintWriter out) {
        out.println("<html><body><h2>" + HtmlWriter.escape(getDisplayName()) + "</h2>");
        exportHtml(out, new ExportContext.DetailOptions(true));
        out.println("</body></html>");
    }

    /**
     * Asks for a depth and expands the selected node, or every top-level node, that many levels.
     */
    protected void expandLevels() {
        ExpansionDepthDialog dialog = ExpansionDepthDialog.create(this);
        dialog.setVisible(true);
        if (!dialog.isCancelled()) {
            JTree tree = getTree();
            TreePath path = tree.getSelectionPath();
            // With a selection, expansion starts at the selected node; otherwise it starts at the
            // hidden root, which gets one extra level because expanding it only shows the
            // top-level rows. With depth 2 and no selection, the root, each top-level node and
            // their children are expanded, so the top-level rows get two more levels shown, as a
            // selected node would.
            TreeNode start = (TreeNode)(path != null ? path.getLastPathComponent() : tree.getModel().getRoot());
            expand(tree, start, path != null ? dialog.getExpansionDepth() : dialog.getExpansionDepth() + 1);
        }
        // The dialog is disposed whether or not it was cancelled.
        dialog.dispose();
    }

    private void expand(JTree tree, TreeNode node, int depth) {
        // Recursion stops at depth 0, at leaves and at nodes that are not DefaultMutableTreeNode,
        // since only those can give a TreePath.
        if (depth > 0 && node instanceof DefaultMutableTreeNode && !node.isLeaf()) {
            tree.expandPath(new TreePath(((DefaultMutableTreeNode)node).getPath()));
            for (int i = 0; i < node.getChildCount(); i++) {
                expand(tree, node.getChildAt(i), depth - 1);
            }
        }
    }
}
