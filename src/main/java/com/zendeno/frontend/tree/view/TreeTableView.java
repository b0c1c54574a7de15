/*
 * A searchable tree table shown for a SortableTreeView. It takes its column model, tree cell
 * renderer and table cell renderer from that owner view. Its value bar renderer is scaled from the
 * model's total, minimum and maximum divided by the unit size. A click on a column header sorts
 * the owner view by that column.
 */
package com.zendeno.frontend.tree.view;

import com.velvera.ui.SearchableTree;
import com.common.swing.ui.treetable.TreeTable;
import com.common.swing.ui.treetable.TreeTableCellRenderer;
import com.zendeno.frontend.hierarchy.table.values.ValueBarRenderer;
import com.zendeno.frontend.settings.options.UnitOption;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class TreeTableView extends SearchableTree implements TreeTableHolder
{
    /**
     * Computed once, when the class loads, by creating a JTable and taking 5 pixels off its
     * default row height.
     */
    private static final int ROW_HEIGHT=
        new JTable().getRowHeight()-5;

    private ValueBarRenderer valueRenderer;
    private SortableTreeView owner;

    public TreeTableView(SortableTreeView owner,TreeModel treeModel)
    {
        super(treeModel,false);
        this.owner=owner;
        initialize();
    }

    public ValueBarRenderer getValueRenderer()
    {
        return valueRenderer;
    }

	@Override
	public void setModel(TreeModel model)
	{
		// Does nothing while the value renderer has not been created yet. Math.max keeps the bar
		// maximum at least 1, so a zero or very small total still gives a usable scale. The model
		// must be a TableTreeModel.
		if (valueRenderer != null) {
	        TableTreeModel m=(TableTreeModel)model;
			int unitSize=m.getUnitSize();
			valueRenderer.setMaximum(Math.max(1,m.getTotal()/unitSize));
			valueRenderer.setRange(m.getMinimum()/unitSize,m.getMaximum()/unitSize);
		}
		super.setModel(model);
	}

    public SortableTreeView getOwner()
    {
        return owner;
    }

	@Override
	protected void initRenderers()
	{
		TableTreeModel model=(TableTreeModel)getModel();
		// The value renderer is created before the superclass setup runs, so getValueRenderer
		// returns it from then on. The model's depth is passed to the renderer, and the model must
		// be a TableTreeModel.
		valueRenderer = new ValueBarRenderer(null, ROW_HEIGHT, model.getDepth());
		super.initRenderers();
        setLargeModel(true);
	}
	
	@Override
	protected void initHeader()
	{
		super.initHeader();
		getTable().getTableHeader().setDefaultRenderer(new HeaderRenderer(this));
	}
	
    @Override
    protected void initListeners()
    {
        super.initListeners();

        final JTableHeader header=getTable().getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent ev)
            {
                // columnAtPoint returns -1 outside any column. The view index is then mapped to a
                // model index, so the sort follows the right column even after columns are
                // reordered. Clicking the same header again reverses the direction through sortBy.
                int pos=header.columnAtPoint(ev.getPoint());
                if (pos>-1) {
                    int column=getTable().convertColumnIndexToModel(pos);
                    if (column>-1) {
                        owner.sortBy(column);
                    }
                }
            }
        });
    }
    
    @Override
    protected TableColumnModel createColumnModel()
    {
        return owner.createColumnModel(this);
    }

    @Override
    protected TreeCellRenderer createTreeCellRenderer()
    {
        return owner.getRenderer();
    }

    @Override
    protected TreeTableCellRenderer createTableCellRenderer(TreeTable table,TreeCellRenderer treeCellRenderer)
    {
        return owner.createTableCellRenderer(table,treeCellRenderer);
    }

    public void applyFilter(UnitOption unitOption)
    {
        // Applies the unit option to the holder's value renderer, not to this view's own, and then
        // refreshes that renderer. The holder must implement TreeTableHolder.
        TreeTableHolder holder=(TreeTableHolder)getHolder();
        ValueBarRenderer renderer=holder.getValueRenderer();
        renderer.setUnitOption(unitOption);
        renderer.refresh();
    }
    
}
