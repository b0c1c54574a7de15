/*
 * Shows the same summary entries either in a flat JTable or in a package-grouped tree table,
 * switched by a card layout, and keeps the owning heap view informed. Both tables share one
 * selection listener. It reads rows from whichever table the grouping check item makes current,
 * passes them to setSelectedObjects and then asks the owner to update its actions. A popup menu,
 * built again on each trigger, offers HTML export, the grouping toggle and help. Export runs
 * through the base view's export, after which the owner writes the selection steps.
 */
package com.zendeno.frontend.heap.view;

import com.framework.ui.swing.menu.MenuBuilder;
import com.jidesoft.grid.Row;
import com.toolkit.base.html.HtmlWriter;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.components.views.summary.SummaryModel;
import com.zendeno.frontend.components.views.summary.SummaryNode;
import com.zendeno.frontend.components.views.summary.SummaryRenderer;
import com.zendeno.frontend.components.views.summary.SummaryTreeTable;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.profile.help.HelpProvider;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A table of a heap walker view that sums up its entries, such as classes, in a flat table or
 * grouped in a tree table. Its context menu exports it as HTML, with the selection steps as XML.
 */
public abstract class AbstractSummaryTable<M extends SummaryModel> extends ContentView<Frontend> {
    private final AbstractHeapView<?> owner;
    private final HeapDocument document;
    private final CardLayout cardLayout = new CardLayout();
    /**
     * Holds both scroll panes; showCard switches between them by the names "table" and
     * "treeTable".
     */
    private final JPanel cards = new JPanel(cardLayout);
    private final M tableModel;
    /**
     * tableModel backs the flat table and treeModel the tree table; clear and reloadData act on
     * both.
     */
    private final M treeModel;
    private final JTable table;
    private final SummaryTreeTable treeTable;
    /**
     * Its state decides which table is current for selection, export and the row count, and
     * toggling it makes the owner refresh its classes.
     */
    private final JCheckBoxMenuItem groupItem = new JCheckBoxMenuItem("Sort Classes by Package");
    private final Action exportAction = new AbstractAction("Export to HTML...") {
        public void actionPerformed(ActionEvent e) {
            export();
        }
    };
    /**
     * One options object is reused for every export, so choices made in the chooser's accessory
     * carry over to the next export.
     */
    private final ExportContext.ExportOptions exportOptions = new ExportContext.ExportOptions(true);
    private final Action helpAction = new AbstractAction("Help") {
        public void actionPerformed(ActionEvent e) {
            HelpProvider help = getHelpProvider();
            help.showTopic(help.getTopic());
        }
    };
    private String panelTitle;

    /**
     * With a title, the title text is shown above the table.
     */
    protected AbstractSummaryTable(AbstractHeapView<?> owner, HeapDocument document, boolean withTitle) {
        super(document);
        this.owner = owner;
        this.document = document;
        // The models must exist before the tables are built around them.
        tableModel = createModel();
        treeModel = createTreeModel();
        table = new JTable(tableModel);
        treeTable = new SummaryTreeTable(treeModel);
        // Each table gets its own renderer instance from createCellRenderer.
        table.setDefaultRenderer(Object.class, createCellRenderer());
        treeTable.setDefaultRenderer(Object.class, createCellRenderer());
        cards.add(new JScrollPane(table), "table");
        cards.add(new JScrollPane(treeTable), "treeTable");
        if (withTitle)
            add(new JLabel(getTitleText()), BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);
        // The listeners are installed last, once both tables exist.
        installSelectionListener();
        installPopupMenu();
    }

    protected abstract M createModel();

    protected abstract M createTreeModel();

    protected abstract String getTitleText();

    public abstract HelpProvider getHelpProvider();

    public String getViewId() {
        return owner.getViewId();
    }

    public AbstractHeapView<?> getHost() {
        return owner;
    }

    public Object getContextObject() {
        return document.getFrontend();
    }

    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }

    public JTable getTable() {
        return table;
    }

    public SummaryTreeTable getTreeTable() {
        return treeTable;
    }

    public M getTableModel() {
        return tableModel;
    }

    /**
     * The model of the tree table.
     */
    public M getModel() {
        return treeModel;
    }

    public void showCard(String name) {
        cardLayout.show(cards, name);
    }

    /**
     * Grouping picks the tree table; the selection listener, exportTo and onRowsAdded all read
     * their rows from here.
     */
    protected JTable getCurrentTable() {
        return isGroupingByPackage() ? treeTable : table;
    }

    public boolean isGroupByPackage() {
        return groupItem.isSelected();
    }

    protected boolean isGroupingByPackage() {
        return isGroupByPackage();
    }

    protected SummaryRenderer createCellRenderer() {
        return new SummaryRenderer();
    }

    protected Row createRow(Object entry, SummaryModel model) {
        return new SummaryNode(entry, model);
    }

    /**
     * The row of an entry in one of the models of this table.
     */
    public Row rowFor(Object entry, SummaryModel model) {
        return createRow(entry, model);
    }

    /**
     * Calling onDisplayed after setRows brings the export action's enabled state in line with the
     * new rows.
     */
    protected void populateModel(SummaryModel model, ArrayList<?> entries) {
        model.setRows(entries);
        onDisplayed();
    }

    /**
     * expandLevel goes to the tree table's expandToLevel only after the rows are in the model.
     */
    public void populateTree(ArrayList<?> entries, int expandLevel) {
        populateModel(treeModel, entries);
        treeTable.expandToLevel(expandLevel);
    }

    /**
     * Empties both models without calling onDisplayed, so the export action keeps its last state.
     */
    public void clear() {
        tableModel.setRows(Collections.emptyList());
        treeModel.setRows(Collections.emptyList());
    }

    /**
     * Fills the table again from the owner's data.
     */
    public void refresh() {
        owner.refreshClasses();
    }

    public void reloadData() {
        tableModel.refresh();
        treeModel.refresh();
        onDisplayed();
    }

    /**
     * The rows were shown.
     */
    public void onDisplayed() {
        // Enabled only when exportable and the two models hold at least one row between them; 0
        // rows in each disables it.
        exportAction.setEnabled(isExportable() && tableModel.getRowCount() + treeModel.getRowCount() > 0);
    }

    /**
     * An override may return an array of a narrower element type; the selection listener fills it
     * by index.
     */
    protected Object[] createArray(int length) {
        return new Object[length];
    }

    /**
     * Takes the selected entries; false when there are none.
     */
    public boolean setSelectedObjects(Object[] objects) {
        // Here it only reports whether a selection was passed; an empty selection arrives as null.
        return objects != null;
    }

    protected void installSelectionListener() {
        ListSelectionListener listener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still being changed.
                if (e.getValueIsAdjusting())
                    return;
                // Rows are read from the current table's model even when the event came from the
                // table that is not current.
                JTable current = getCurrentTable();
                int[] rows = current.getSelectedRows();
                Object[] selected = createArray(rows.length);
                for (int i = 0; i < rows.length; i++)
                    selected[i] = ((SummaryModel)current.getModel()).getRow(rows[i]);
                // No selected rows is passed as null, not as an empty array.
                setSelectedObjects(rows.length == 0 ? null : selected);
                owner.updateActionStates(true);
            }
        };
        table.getSelectionModel().addListSelectionListener(listener);
        treeTable.getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Every item goes to the bottom section; an override can call this and add more items.
     */
    protected void configureMenu(MenuBuilder menuBuilder) {
        menuBuilder.addAction(exportAction, MenuBuilder.BOTTOM);
        menuBuilder.addItem(groupItem, MenuBuilder.BOTTOM);
        menuBuilder.addAction(helpAction, MenuBuilder.BOTTOM);
    }

    private void installPopupMenu() {
        groupItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                owner.refreshClasses();
            }
        });
        MouseAdapter listener = new MouseAdapter() {
            // Checked on both press and release because platforms report the popup trigger on
            // different mouse events.
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        };
        table.addMouseListener(listener);
        treeTable.addMouseListener(listener);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;
        // The menu is built again on each trigger, so overrides of configureMenu apply every time.
        MenuBuilder builder = new MenuBuilder();
        configureMenu(builder);
        JPopupMenu menu = new JPopupMenu();
        builder.fill(menu);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    protected boolean isExportable() {
        return false;
    }

    /**
     * Asks for an HTML file, writes the table to it and the selection steps beside it.
     */
    private void export() {
        JFileChooser chooser = new JFileChooser();
        JPanel options = new JPanel();
        owner.addExportOption(options, exportOptions);
        chooser.setAccessory(options);
        // Cancelling returns before the options are saved.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        owner.saveExportOption(exportOptions);
        File file = chooser.getSelectedFile();
        // Names without a dot get .html appended: report becomes report.html, while report.txt is
        // kept as typed.
        if (!file.getName().contains("."))
            file = new File(file.getPath() + ".html");
        export(new ExportContext(file, exportOptions));
    }

    /**
     * The selection steps are written beside the file when the options ask for them.
     */
    public boolean prepareExport(File file, ExportContext.ExportOptions options) {
        // A panel that is never shown is passed, so only what addExportOption does to the options
        // counts; the result is just isExportable.
        owner.addExportOption(new JPanel(), options);
        return isExportable();
    }

    public File export(ExportContext context) {
        File file = super.export(context);
        // Selection steps are written only when the base export returned a file.
        if (file != null)
            owner.exportSelectionSteps(context);
        return file;
    }

    /**
     * Writes a page with the summary rows and the table.
     */
    protected boolean exportTo(PrintWriter out, File file) {
        // A title set through setPanelTitle takes precedence over getTitleText.
        out.print("<html><head><title>" + HtmlWriter.escape(panelTitle == null ? getTitleText() : panelTitle) + "</title></head><body>\n");
        List<SummaryRow> rows = new ArrayList<SummaryRow>();
        rows.add(new SummaryRow("View", getTitleText()));
        // Subclasses append their summary lines here; the base adds the row count.
        onRowsAdded(rows);
        for (SummaryRow row : rows)
            out.print(row + "<br/>\n");
        // The header and cells come from the current table, so a grouped export lists the rows the
        // tree table reports at that moment.
        JTable current = getCurrentTable();
        out.print("<table border=\"1\">\n<tr>");
        for (int column = 0; column < current.getColumnCount(); column++)
            out.print("<th>" + HtmlWriter.escape(current.getColumnName(column)) + "</th>");
        out.print("</tr>\n");
        for (int row = 0; row < current.getRowCount(); row++) {
            out.print("<tr>");
            for (int column = 0; column < current.getColumnCount(); column++)
                out.print("<td>" + HtmlWriter.escape(String.valueOf(current.getValueAt(row, column))) + "</td>");
            out.print("</tr>\n");
        }
        out.print("</table>\n");
        // The body is left open here; exportDetails closes it.
        return true;
    }

    /**
     * Writes the selection steps of the object set, when they are shown.
     */
    protected void exportDetails(PrintWriter out, File file) {
        // The steps are written before the closing tags, so they end up inside the body.
        owner.writeSelectionSteps(out, file);
        out.print("</body></html>\n");
    }

    /**
     * The summary rows of an export.
     */
    protected void onRowsAdded(List<SummaryRow> rows) {
        rows.add(new SummaryRow("Rows", String.valueOf(getCurrentTable().getRowCount())));
    }
}
