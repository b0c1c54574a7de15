/*
 * A tree view with sortable columns. It holds the current sort column and direction and keeps the
 * sort menu actions, the column state and the table header in step with them. It builds a
 * two-column model with a first column and a value column, and it exports the column headers and
 * the rows. init creates the column state and exporter. initActions creates sort actions only when
 * a sort menu exists. Every sort change runs rebuild and then applySortState.
 */
package com.zendeno.frontend.tree.view;

import com.common.swing.ui.search.HighlightCellRenderer;
import com.velvera.ui.SearchHighlightLabel;
import com.velvera.ui.SearchInstallable;
import com.common.swing.ui.treetable.TreeTable;
import com.common.swing.ui.treetable.TreeTableCellRenderer;
import com.common.swing.util.TextUtil;
import com.zendeno.frontend.hierarchy.table.values.ValueBarRenderer;
import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.ui.tree.TreeModelType;
import com.zendeno.frontend.ui.tree.ViewContext;
import com.zendeno.frontend.ui.tree.export.ExportSupport;
import com.zendeno.frontend.ui.tree.export.HtmlHeader;
import com.zendeno.frontend.ui.tree.view.actions.SortAction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;

public abstract class SortableTreeView<F extends ViewModel> extends TreeViewBase<F>
{
    /**
     * Holds a column model index. The view starts sorted by the value column, in ascending order.
     */
    private int sortColumn=1;
    private boolean sortDescending=false;
    private SortAction[] sortActions;
    private TreeExporter exportHelper;
    private SortColumnState columnState;

    public SortableTreeView(ViewContext<F> context)
    {
        this(context, context.getModelType());
    }

    public SortableTreeView(ViewContext<F> context, TreeModelType<F> modelType)
    {
        super(context, modelType);
    }

    @Override
    public void installSearch()
    {
        JTree tree=getTree();
        if (tree instanceof SearchInstallable) 
        {
            ((SearchInstallable)tree).installSearch();
        }
    }

    public abstract DefaultTableColumnModel createColumnModel(TreeTableView tree);

    public abstract TreeCellRenderer getRenderer();

    public boolean hasColumnHeaders()
    { 
        return true;
    }

    public TreeTableCellRenderer createTableCellRenderer(
        TreeTable table,
        TreeCellRenderer treeCellRenderer)
    {
        return null;
    }

    @Override
    public SortAction[] getSortActions()
    {
        return sortActions;
    }

    @Override
    public void updateModel()
    {
        super.updateModel();
        applyTreeModel(getTreeModel());
    }
    
    /**
     * Picking a new column sorts it ascending, and picking the same column again reverses the
     * direction. Starting from column 1 ascending, sortBy(1) makes it descending, and then
     * sortBy(0) switches to column 0 ascending. The tree is rebuilt before the actions and header
     * are updated, so both show the new order.
     */
    public synchronized void sortBy(int column)
    {
        if (sortColumn!=column) {
            sortColumn=column;
            sortDescending=false;
        }
        else {
            sortDescending=!sortDescending;
        }
        rebuild();
        applySortState();
    }

    public abstract void rebuild();

    public int getSortColumn()
    {
        return sortColumn;
    }

    public boolean isSortDescending()
    {
        return sortDescending;
    }

    public void applySortState()
    {
    	// Without sort actions (no sort menu), nothing is updated.
    	if (sortActions==null) return;
    	
        // Every action is reset first, so only the selected one keeps a direction. The column
        // state is then refreshed and the header repainted, so the header shows the new sort.
        for (SortAction action : sortActions) {
			action.reset();
		}
    	selectSortAction(getSortButtonGroup()).setDescending(sortDescending);
    	columnState.refresh();
    	if (hasColumnHeaders()) {
    		TreeTable table=(TreeTable)getTree();
    		if (table!=null) table.getTable().getTableHeader().repaint();
    	}
    }

    // Returns the action of the sort column, or the last one looked at if none matches.
    @Override
    public SortAction selectSortAction(ButtonGroup group)
    {
        SortAction selectedAction=null;
        Enumeration buttons=group.getElements();
        while (buttons.hasMoreElements()) {
            JRadioButtonMenuItem button=(JRadioButtonMenuItem)buttons.nextElement();
            SortAction sortAction=(SortAction)button.getAction();
            selectedAction=sortAction;
            // Matches on the model index, the same index that sortBy stores.
            if (sortAction.getColumn()==sortColumn) {
                group.setSelected(button.getModel(),true);
                break;
            }
        }
        return selectedAction;
    }
    
    protected abstract String getValueColumnTitle();
    protected abstract String getFirstColumnTitle();

    protected abstract int getValueColumnWidth();
    protected abstract int getFirstColumnWidth();

    @Override
    protected boolean isSupportedNode(ExportContext.ExportOptions options)
    {
    	// Summary exports are always supported. Detail exports are supported only when the view
    	// shows column headers; && binds tighter than ||.
    	return super.isSupportedNode(options) || 
    		options instanceof ExportContext.SummaryOptions || hasColumnHeaders() && options instanceof ExportContext.DetailOptions;
    }
    
    @Override
    protected void appendExportInfo(List<String> text)
    {
    	// Starts the export at the exporter's root, at level 1.
    	ExportSupport.appendInfo(exportHelper.getExportRoot(),1,text);
    }
    
    @Override
    protected boolean exportRows(int exportId,List<String> text)
    {
    	return ExportSupport.exportRows(
    		exportId,exportHelper,exportHelper.getExportRoot(),1,text);
    }

    @Override
    protected void initActions()
    {
    	super.initActions();
    	// When there is no sort menu, sortActions stays null, and applySortState and
    	// refreshSortState then do nothing.
    	if (getSortMenu()!=null) {
    	    sortActions=createSortActions();
    	}
    }

    public SortAction[] createSortActions()
    {
        // Creates one action per column, each titled "Sort by " plus the formatted header and
        // keyed by the column's model index, so each action ends up calling sortBy with that
        // index.
        List<TableColumn> columns=getTableColumns();
        int count=columns.size();
        SortAction[] actions=new SortAction[count];
        for (int i=0;i<count;i++) {
            TableColumn column=columns.get(i);
            String title="Sort by "+TextUtil.formatTitle(column.getHeaderValue().toString());
            actions[i]=new SortAction(this,title,column.getModelIndex());
        }
        return actions;
    }

    protected List<TableColumn> getTableColumns()
    {
        List<TableColumn> result=new ArrayList<TableColumn>();
        // The column model is built without a tree here, because only the headers and model
        // indices are needed. In buildColumnModel a null tree means the value column gets no bar
        // renderer.
        TableColumnModel columnModel=createColumnModel(null);
        int count=columnModel.getColumnCount();
        for (int i=0;i<count;i++) {
            result.add(columnModel.getColumn(i));
        }
        return result;
    }

    @Override
    protected void init()
    {
        super.init();
        columnState=createColumnState();
        exportHelper=new TreeExporter(this);
    }

	@Override
	protected void refreshSortState()
	{
		super.refreshSortState();
		if (sortActions!=null) {
			applySortState();
		}
	}

    protected SortColumnState createColumnState()
    {
        return new SortColumnState(this);
    }
    
    public SortColumnState getColumnState()
    {
        return columnState;
    }

    @Override
    protected HtmlHeader writeHeaderHtml(JTree tree,PrintWriter printer)
    {
        // Without column headers, no header row is written and null is returned.
        if (!hasColumnHeaders()) return null;
        
        TreeTable table=(TreeTable)tree;
        TableColumnModel columnModel=table.getTable().getColumnModel();
        int columnCount=columnModel.getColumnCount();
        printer.print("<tr>");
        // Writes one header cell per column in the table's current order. The first cell gets
        // width 40, and a null header value is written as a non-breaking space. A table with two
        // columns writes two cells and returns a header for 2 columns.
        for (int i=0;i<columnCount;i++) {
            printer.print("<th");
            if (i==0) printer.print(" width=\"40\"");
            printer.print(">");
            Object value=columnModel.getColumn(i).getHeaderValue();
            printer.print(value==null ? "&nbsp;" : value);
            printer.print("</th>");
        }
        printer.print("</tr>");
        return new HtmlHeader(columnCount);
    }

    protected DefaultTableColumnModel buildColumnModel(TreeTableView tree)
    {
        DefaultTableColumnModel model=new DefaultTableColumnModel();
        // Column 0 holds the first column and uses an opaque highlight renderer. Column 1 holds
        // the value column. Both have a minimum width of 100.
        TableColumn column=new TableColumn(0);
        column.setHeaderValue(getFirstColumnTitle());
        column.setPreferredWidth(getFirstColumnWidth());
        column.setMinWidth(100);
        HighlightCellRenderer renderer=createHeaderRenderer();
        renderer.putClientProperty(SearchHighlightLabel.OPAQUENESS_PROPERTY, Boolean.TRUE);
        column.setCellRenderer(renderer);
        model.addColumn(column);
        column=new TableColumn(1);
        column.setHeaderValue(getValueColumnTitle());
        column.setPreferredWidth(getValueColumnWidth());
        column.setMinWidth(100);
        // The value bar renderer is attached only when a tree is given. It is made sortable and
        // bound to the value column.
        if (tree!=null) {
            ValueBarRenderer renderer2=tree.getValueRenderer();
            renderer2.setSortable(true);
            column.setCellRenderer(renderer2);
            renderer2.bindColumn(column);
        }
        model.addColumn(column);
        return model;
    }

    protected HighlightCellRenderer createHeaderRenderer()
    {
        return new HighlightCellRenderer();
    }
}
