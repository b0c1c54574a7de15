// Stand-in for the client UI library's RichTree: a tree whose rows follow the columns of a table header; a searchable one paints through the velvera search renderer and has its key bindings off while a search runs.
package com.app.client.ui.richtree;

import com.common.swing.ui.treetable.TreeTable;
import com.common.swing.ui.treetable.TreeTableCellRenderer;
import com.velvera.ui.SearchAwareRenderer;
import com.velvera.ui.SearchSupport;
import com.velvera.ui.SearchSuspendable;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public abstract class RichTree extends JTree implements TreeTable, SearchSuspendable {
    private final JTable table = new JTable();
    private boolean searchSuspended;

    /**
     * Subclasses call initialize() once their own fields are set.
     */
    protected RichTree(TreeModel model, boolean asksAllowsChildren) {
        super(model);
        if (model instanceof DefaultTreeModel)
            ((DefaultTreeModel)model).setAsksAllowsChildren(asksAllowsChildren);
        // the table is not shown; its columns are laid out to the width of the tree
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                table.setSize(getWidth(), table.getHeight());
                table.doLayout();
                columnsChanged();
            }
        });
    }

    protected abstract TableColumnModel createColumnModel();

    protected abstract TreeCellRenderer createTreeCellRenderer();

    protected TreeTableCellRenderer createTableCellRenderer(TreeTable treeTable, TreeCellRenderer treeCellRenderer) {
        return null;
    }

    protected void initialize() {
        initRenderers();
        initHeader();
        initListeners();
    }

    protected void initRenderers() {
        table.setAutoCreateColumnsFromModel(false);
        table.setColumnModel(createColumnModel());
        TreeCellRenderer treeRenderer = createTreeCellRenderer();
        TreeTableCellRenderer renderer = createTableCellRenderer(this, treeRenderer);
        if (renderer == null)
            renderer = this instanceof SearchSupport ? new SearchAwareRenderer(this, treeRenderer) : new ColumnTreeCellRenderer(this, treeRenderer);
        setCellRenderer(renderer);
    }

    protected void initHeader() {
        table.getTableHeader().setReorderingAllowed(false);
    }

    protected void initListeners() {
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnMarginChanged(ChangeEvent e) {
                columnsChanged();
            }

            public void columnAdded(TableColumnModelEvent e) {
                columnsChanged();
            }

            public void columnRemoved(TableColumnModelEvent e) {
                columnsChanged();
            }

            public void columnMoved(TableColumnModelEvent e) {
                repaint();
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
    }

    /**
     * Inside a scroll pane the table header becomes its column header.
     */
    public void addNotify() {
        super.addNotify();
        Container parent = getParent();
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane)
            ((JScrollPane)parent.getParent()).setColumnHeaderView(table.getTableHeader());
    }

    /**
     * Rows are as wide as the columns, so their cached sizes are dropped.
     */
    private void columnsChanged() {
        if (getUI() instanceof BasicTreeUI)
            ((BasicTreeUI)getUI()).setLeftChildIndent(((BasicTreeUI)getUI()).getLeftChildIndent());
        treeDidChange();
    }

    public JTable getTable() {
        return table;
    }

    public Object getHolder() {
        return this;
    }

    /**
     * While suspended no key binding of the tree fires.
     */
    public void setSearchSuspended(boolean suspended) {
        searchSuspended = suspended;
    }

    public int getConditionForKeyStroke(KeyStroke keyStroke) {
        return searchSuspended ? -1 : super.getConditionForKeyStroke(keyStroke);
    }

    protected boolean processKeyBinding(KeyStroke keyStroke, KeyEvent e, int condition, boolean pressed) {
        return getConditionForKeyStroke(keyStroke) != -1 && super.processKeyBinding(keyStroke, e, condition, pressed);
    }
}
