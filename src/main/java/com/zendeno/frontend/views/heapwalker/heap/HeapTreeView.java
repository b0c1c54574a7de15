/*
 * Abstract tree table view over an object set of the heap walker. initComponents runs the
 * inherited initialize and then attaches a ProfileModel; either the constructor or the subclass
 * calls it. buildLayout wraps the createModel row model in a table model and builds the table, its
 * listeners and the tool bar, adding a popup and extra tool bar when createNodeModel gives a node
 * model. setPendingData refills the rows on the event thread. Selection passes through
 * refreshSelection to updateSelection and on to the window's buttons. Export writes the shown rows
 * as HTML, or leaves the whole file to writeDocument.
 */
package com.zendeno.frontend.views.heapwalker.heap;

import com.appframework.gui.swing.menu.MenuBuilder;
import com.guikit.swing.components.toolbar.ToolbarBuilder;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.profile.ProfileModel;
import com.zendeno.frontend.settings.sections.ViewSection;
import com.zendeno.frontend.settings.sections.ViewSection.HelpTopic;
import com.zendeno.frontend.ui.table.ExportSupport.ExportOptions;
import com.zendeno.frontend.ui.table.ExportSupport.ExportOptionsAll;
import com.zendeno.frontend.ui.table.ExportSupport.ExportOptionsExtended;
import com.zendeno.frontend.ui.table.tree.ModelBase;
import com.zendeno.frontend.ui.table.tree.ModelRow;
import com.zendeno.frontend.ui.table.tree.NodeModel;
import com.zendeno.frontend.ui.table.tree.RowModel;
import com.zendeno.frontend.ui.table.tree.TreeTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * A heap view that shows objects of the current object set in a tree table. Subclasses make the
 * models and rows, answer the selection and write the XML export; the base builds the table, its
 * tool bar and popup, and exports the shown rows.
 */
public abstract class HeapTreeView<M extends RowModel> extends ContentView<Frontend>
{
    /**
     * The owning references view: it supplies the heap walker for the profile model and receives
     * the button state from refreshSelection.
     */
    private final ReferencesView window;
    /**
     * table, treeModel and nodeModel stay null until buildLayout runs, so the methods that use
     * them need layout done first.
     */
    private TreeTable table;
    private ModelBase<M> treeModel;
    private NodeModel nodeModel;
    /**
     * Set through setModel by initComponents; the help action reads its help and needs it set.
     */
    private ProfileModel profile;
    private Action exportAction;
    private Action helpAction;

    /**
     * With createInside false the subclass calls initComponents once its own fields are set.
     */
    protected HeapTreeView(ReferencesView window, HeapDocument document, boolean createInside)
    {
        super(document);
        this.window = window;
        // Any overridden hook reached from here runs before the subclass's field initializers.
        if (createInside)
            initComponents();
    }

    public abstract String getPreferenceKey();

    public abstract boolean isExtended();

    public abstract HelpTopic getHelpTopic();

    protected abstract String getTitle();

    protected abstract M createModel();

    protected abstract M createFreshModel();

    protected abstract ModelBase<M> createTableModel(M model);

    protected abstract Row createRow(Object object, RowModel model);

    protected abstract Object[] newArray(int size);

    protected abstract NodeModel createNodeModel();

    /**
     * Answers the selected objects and tells whether they can be used as the next object set.
     */
    public abstract boolean updateSelection(Object[] selection);

    protected abstract void writeDocument(PrintWriter writer) throws IOException;

    public String getViewId()
    {
        // The view id is the preference key itself.
        return getPreferenceKey();
    }

    protected void initComponents()
    {
        // Hooks that run during initialize still see profile as null, because the model is set
        // only after initialize returns.
        initialize();
        // The section is made with HelpTopic.REFERENCES, while the help action shows getHelpTopic
        // instead.
        setModel(new ProfileModel(window.getMainView().getHeapWalker(), new ViewSection(this, HelpTopic.REFERENCES)));
    }

    protected void initActions()
    {
        createActions();
    }

    protected void createActions()
    {
        // Both actions are created here, so createActions must run before populateMenus and
        // addButtons add them; otherwise null actions are passed.
        exportAction = new AbstractAction("Export...", IconLoader.getIcon("export_16.png")) {
            public void actionPerformed(ActionEvent e)
            {
                export();
            }
        };
        helpAction = new AbstractAction("Help", IconLoader.getIcon("help_16.png")) {
            public void actionPerformed(ActionEvent e)
            {
                profile.getHelp().showTopic(getHelpTopic());
            }
        };
    }

    protected void populateMenus(MenuBuilder menuBuilder)
    {
        menuBuilder.addAction(exportAction, MenuBuilder.SECTION_GENERAL);
    }

    protected void buildLayout()
    {
        super.buildLayout();
        // setPendingData later refills this same row model, reached through getRowModel.
        treeModel = createTableModel(createModel());
        table = new TreeTable(treeModel);
        // Both hooks can be overridden and need table set, so they run after it is created.
        configureTree();
        addExpansionListener();
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // Acting only once isAdjusting is false keeps a drag from calling updateSelection
                // at every step.
                if (!e.getValueIsAdjusting())
                    refreshSelection();
            }
        });
        // When createNodeModel returns null there is no popup and no extra tool bar section.
        nodeModel = createNodeModel();
        // The popup check runs on both press and release, because isPopupTrigger is true on press
        // on some platforms and on release on others.
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });
        ToolbarBuilder builder = new ToolbarBuilder();
        addButtons(builder);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        builder.fill(toolBar);
        if (nodeModel != null)
        {
            toolBar.addSeparator();
            nodeModel.getToolbar().fill(toolBar);
        }
        getContentPanel().add(toolBar, BorderLayout.NORTH);
        getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
        finishLayout();
    }

    private void showPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger() || nodeModel == null)
            return;
        // The row under the mouse is selected first so the popup acts on it. A click below the
        // last row gives -1 and keeps the current selection.
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0)
            table.getSelectionModel().setSelectionInterval(row, row);
        nodeModel.createPopupMenu().show(table, e.getX(), e.getY());
    }

    protected void configureTree()
    {
        table.setAutoResizeMode(TreeTable.AUTO_RESIZE_LAST_COLUMN);
        // Column 0 holds the tree at a preferred 500 pixels, and AUTO_RESIZE_LAST_COLUMN gives
        // width changes to the last column.
        table.getColumnModel().getColumn(0).setPreferredWidth(500);
    }

    /**
     * An expanded row scrolls its loaded children into view when the view scrolls automatically.
     */
    protected void addExpansionListener()
    {
        table.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event)
            {
                ExpandableRow row = (ExpandableRow)event.getPath().getLastPathComponent();
                int index = table.getRowIndex(row);
                // Only with auto scroll and a visible row. It scrolls from the row to the row
                // childrenCount below it: a row at index 10 with 3 children brings cells 10
                // through 13 into view, counting direct children only.
                if (isAutoScroll() && index >= 0)
                    table.scrollRectToVisible(table.getCellRect(index + row.getChildrenCount(), 0, true).union(table.getCellRect(index, 0, true)));
            }

            public void treeCollapsed(TreeExpansionEvent event)
            {
            }
        });
    }

    protected void addButtons(ToolbarBuilder builder)
    {
        builder.add(exportAction, ToolbarBuilder.VIEW_GROUP);
        builder.add(helpAction, ToolbarBuilder.VIEW_GROUP);
        builder.addSeparator(ToolbarBuilder.VIEW_GROUP);
    }

    protected boolean isFilterable()
    {
        return false;
    }

    protected boolean isAutoScroll()
    {
        return false;
    }

    protected boolean isAccepted(ExportOptions options)
    {
        // Only ExportOptionsExtended is filtered here, and it is offered only when isExtended is
        // true. The plain and all options always pass this method.
        return !(options instanceof ExportOptionsExtended) || isExtended();
    }

    public TreeTable getTable()
    {
        return table;
    }

    public ModelBase<M> getTreeModel()
    {
        return treeModel;
    }

    public ReferencesView getWindow()
    {
        return window;
    }

    public ProfileModel getProfile()
    {
        return profile;
    }

    public void setModel(ProfileModel model)
    {
        profile = model;
    }

    protected void setTableName(String name)
    {
        table.setName(name);
    }

    public void clearSelection()
    {
        table.clearSelection();
    }

    protected void resetState()
    {
        clearSelection();
        // Scrolls to the cell at row 0, column 0, which is the top of the table.
        table.scrollRectToVisible(table.getCellRect(0, 0, true));
    }

    protected void populateModel(M model, List<?> objects)
    {
        model.setObjects(objects);
    }

    /**
     * Shows the objects as the top level rows and selects the row at index, none for -1; null
     * empties the table.
     */
    protected void setPendingData(final List<?> objects, final int index)
    {
        // Runs directly when already on the event dispatch thread, otherwise it is queued with
        // invokeLater. In the queued case objects is read later and must not change in the
        // meantime.
        Runnable show = new Runnable() {
            public void run()
            {
                M model = treeModel.getRowModel();
                // null becomes an empty list, so the table ends up empty.
                populateModel(model, objects == null ? new ArrayList<Object>() : objects);
                List<Row> rows = new ArrayList<Row>();
                // Makes one top level row per object of the row model, through createRow and in
                // model order.
                for (int i = 0; i < model.getRowCount(); i++)
                    rows.add(createRow(model.getObjectAt(i), model));
                treeModel.setOriginalRows(rows);
                // An index out of range, such as -1 or the row count, selects nothing here.
                if (index >= 0 && index < rows.size())
                    table.setSelectedRow(rows.get(index));
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            show.run();
        else
            SwingUtilities.invokeLater(show);
    }

    protected void refreshRow(Row row)
    {
        int index = table.getRowIndex(row);
        // A row not currently shown, for example under a collapsed parent, gives -1 and fires no
        // update.
        if (index >= 0)
            treeModel.fireTableRowsUpdated(index, index);
    }

    /**
     * Hands the object of the selected row to updateSelection; what it answers enables the use of
     * the selection.
     */
    public void refreshSelection()
    {
        Row row = table.getRowAt(table.getSelectedRow());
        // When getRowAt gives no ModelRow, newArray(0) makes an empty selection; otherwise the
        // array has exactly one slot.
        Object[] selection = newArray(row instanceof ModelRow ? 1 : 0);
        if (row instanceof ModelRow)
            selection[0] = ((ModelRow)row).getObject();
        // The boolean from updateSelection enables or disables the window's buttons.
        window.updateButtonState(updateSelection(selection));
    }

    /**
     * Keeps the object of the selected row in the saved selection.
     */
    protected void selectReferences(List<Object> selection)
    {
        // Cleared first, so afterwards the list holds at most one object.
        selection.clear();
        Row row = table.getRowAt(table.getSelectedRow());
        if (row instanceof ModelRow)
            selection.add(((ModelRow)row).getObject());
    }

    /**
     * Selects the top level row of the saved selection again.
     */
    protected void followReferences(List<Object> selection)
    {
        // Only top level rows are compared, so a saved object that sits below an expanded row is
        // not found.
        for (Row row : treeModel.getRoot().getChildren())
        {
            if (row instanceof ModelRow && selection.contains(((ModelRow)row).getObject()))
                table.setSelectedRow(row);
        }
    }

    protected void onViewsAdded(List<SummaryRow> list)
    {
        // Counts top level rows only: 12 objects read "12 rows" however many rows are expanded.
        list.add(new SummaryRow(getTitle(), treeModel.getRoot().getChildrenCount() + " rows"));
    }

    /**
     * Writes the shown rows as an HTML table.
     */
    protected boolean exportFile(PrintWriter pw, File file)
    {
        pw.println("<table border=\"1\"><tr>");
        for (int c = 0; c < treeModel.getColumnCount(); c++)
            pw.print("<th>" + treeModel.getColumnName(c) + "</th>");
        pw.println("</tr>");
        // Goes through the rows the table model reports now, so children of collapsed rows are not
        // written.
        for (int r = 0; r < treeModel.getRowCount(); r++)
        {
            pw.print("<tr>");
            for (int c = 0; c < treeModel.getColumnCount(); c++)
            {
                Object value = treeModel.getValueAt(r, c);
                // & is replaced before < so that the new &lt; is not turned into &amp;lt;. A null
                // value becomes an empty cell.
                String text = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;");
                // Column 0 is indented by two non-breaking spaces per tree level, so a row at
                // level 2 starts with four.
                pw.print("<td>" + (c == 0 ? repeat("&nbsp;&nbsp;", table.getLevel(table.getRowAt(r))) : "") + text + "</td>");
            }
            pw.println("</tr>");
        }
        pw.println("</table>");
        // Always answers true.
        return true;
    }

    private static String repeat(String text, int count)
    {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++)
            result.append(text);
        return result.toString();
    }

    /**
     * Asks for the kind of export and the file, then writes it.
     */
    private void export()
    {
        List<ExportOptions> choices = new ArrayList<ExportOptions>();
        // The candidates come in the order plain, extended, all, and the first accepted one is
        // preselected.
        for (ExportOptions options : new ExportOptions[] {new ExportOptions(), new ExportOptionsExtended(), new ExportOptionsAll()})
        {
            if (isAccepted(options))
                choices.add(options);
        }
        // choices.get(0) needs at least one accepted option; with the default isAccepted, the
        // plain option always is.
        Object choice = JOptionPane.showInputDialog(this, "Export as", getTitle(), JOptionPane.QUESTION_MESSAGE, null, choices.toArray(), choices.get(0));
        JFileChooser chooser = new JFileChooser();
        // A cancelled kind dialog gives null. The || then stops before the file chooser is shown.
        if (choice == null || chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        try
        {
            exportTo((ExportOptions)choice, file);
        }
        catch (IOException e)
        {
            IconLoader.showMessage(this, "Could not write " + file + ": " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void exportTo(ExportOptions options, File file) throws IOException
    {
        // The file is created or truncated before the kind is checked. The finally block closes
        // the writer on every path, including the early return after writeDocument.
        PrintWriter pw = new PrintWriter(file, "UTF-8");
        try
        {
            // The all kind leaves the whole content to writeDocument, with no HTML wrapper written
            // here.
            if (options instanceof ExportOptionsAll)
            {
                writeDocument(pw);
                return;
            }
            pw.println("<html><body><h2>" + getTitle() + "</h2>");
            if (options instanceof ExportOptionsExtended)
            {
                List<SummaryRow> rows = new ArrayList<SummaryRow>();
                // Each summary row from onViewsAdded is written through its toString, followed by
                // a line break.
                onViewsAdded(rows);
                for (SummaryRow row : rows)
                    pw.println(row + "<br>");
            }
            exportFile(pw, file);
            pw.println("</body></html>");
        }
        finally
        {
            pw.close();
        }
    }

    public void onUpdate(com.zendeno.frontend.profile.HeapFilter filter)
    {
        super.onUpdate(filter);
        // Only views whose isFilterable returns true repaint on a filter update; the default is
        // false.
        if (isFilterable())
            table.repaint();
    }

}
