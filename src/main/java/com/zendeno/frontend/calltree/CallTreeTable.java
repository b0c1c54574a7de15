/*
 * Shows a profiling call tree as a headerless three-column table of name, value and percent cells,
 * and exposes the selected method or class to the source and bytecode actions. The constructor
 * builds the actions before the model, renderers and listeners, and updateActions then enables
 * every action from the panel's readiness and the selected row on each selection change. Rows are
 * loaded through restoreState and dropped through clearRows. Navigation walks the row tree to the
 * adjacent method row, climbing to a sibling and then descending through expandable rows.
 * getTimeOffset picks a reference time for a row according to the view settings.
 */
package com.zendeno.frontend.calltree;

import com.commons.ui.swing.renderers.TreeNodePanel;
import com.commons.ui.swing.table.BaseTreeTable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeExpandablePanel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableCellRenderer;
import com.zendeno.core.data.MethodInfo;
import com.zendeno.frontend.source.view.navigation.MethodSelectionProvider;
import com.zendeno.frontend.source.view.navigation.actions.ViewBytecodeAction;
import com.zendeno.frontend.source.view.navigation.actions.ViewSourceAction;
import com.zendeno.frontend.views.tree.calltree.actions.CollapseAction;
import com.zendeno.frontend.views.tree.calltree.actions.ExpandAction;
import com.zendeno.frontend.views.tree.calltree.actions.NextAction;
import com.zendeno.frontend.views.tree.calltree.actions.PreviousAction;
import com.zendeno.frontend.views.tree.calltree.actions.ToggleAction;
import com.zendeno.frontend.views.tree.calltree.rows.ClassRow;
import com.zendeno.frontend.views.tree.calltree.rows.MethodRow;
import com.zendeno.frontend.views.tree.calltree.rows.TimedRow;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.settings.options.RelativeTimeBase;
import com.zendeno.frontend.Frontend;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CallTreeTable extends BaseTreeTable implements MethodSelectionProvider
{
  private static final Dimension ZERO_SIZE = new Dimension(0, 0);

  /**
   * The owning panel, despite the field name; it supplies the profiler frontend, view settings,
   * readiness and first trace time.
   */
  private CallTreePanel frontend;
  private ExpandAction expandAction;
  private CollapseAction collapseAction;
  private ToggleAction toggleAction;
  private NextAction nextAction;
  private PreviousAction previousAction;
  private ViewSourceAction viewSourceAction;
  private ViewBytecodeAction viewBytecodeAction;
  private CallTreeModel model;
  /**
   * Set only from a restored TreeState and handed back through getSavedSelection; nothing else in
   * this class reads it.
   */
  private int savedSelection;
  private NameRenderer nameRenderer;
  private ValueRenderer valueRenderer;
  private PercentRenderer percentRenderer;
  /**
   * Holds a single spec for the name renderer at column 0, handed to the base table through
   * getColumnSpecs.
   */
  private ColumnSpec[] columnSpecs;

  public CallTreeTable(CallTreePanel panel)
  {
    frontend = panel;
    initActions();
    initTable();
    addListeners();
  }

  @Override
  public String getSelectedClassName()
  {
    // For a method row the class name comes from the registry entry for its method id, while a
    // class row carries its class info directly; any other row type gives null.
    Row row = getRowAt(getSelectedRow());
    if ((row instanceof MethodRow))
      return lookupMethod((MethodRow)row).getClassInfo().getName();

    if ((row instanceof ClassRow))
    {
      return ((ClassRow)row).getClassInfo().getName();
    }
    return null;
  }

  @Override
  public String getSelectedMethodName()
  {
    Row row = getRowAt(getSelectedRow());
    return row instanceof MethodRow ? lookupMethod((MethodRow)row).getMethodName() : null;
  }

  @Override
  public String getSelectedMethodSignature()
  {
    Row row = getRowAt(getSelectedRow());
    return row instanceof MethodRow ? lookupMethod((MethodRow)row).getMethodSignature() : null;
  }

  /**
   * Method rows are resolved by id through the frontend's method registry to reach class, name and
   * signature.
   */
  private MethodInfo lookupMethod(MethodRow methodRow)
  {
    return frontend.getFrontend().getMethodRegistry().getMethod(methodRow.getMethodId());
  }

  /**
   * Returns the frontend's call filter, not the table model; getCallTreeTableModel returns the
   * model.
   */
  @Override
  public CallFilter getCallTreeModel()
  {
    return frontend.getFrontend().getCallFilter();
  }

  @Override
  protected ColumnSpec[] getColumnSpecs()
  {
    return columnSpecs;
  }

  @Override
  protected boolean isCellSpanEnabled()
  {
    return true;
  }

  public int getSavedSelection()
  {
    return savedSelection;
  }

  public CallTreePanel getFrontend()
  {
    return frontend;
  }

  public ExpandAction getExpandAction()
  {
    return expandAction;
  }

  public CollapseAction getCollapseAction()
  {
    return collapseAction;
  }

  public ToggleAction getToggleAction()
  {
    return toggleAction;
  }

  public NextAction getNextAction()
  {
    return nextAction;
  }

  public PreviousAction getPreviousAction()
  {
    return previousAction;
  }

  public ViewSourceAction getViewSourceAction()
  {
    return viewSourceAction;
  }

  public ViewBytecodeAction getViewBytecodeAction()
  {
    return viewBytecodeAction;
  }

  public void restoreState(TreeState state)
  {
    // Old state is cleared before the saved rows are loaded, so the saved selection index applies
    // to the new row set; actions are refreshed last because their enablement depends on that
    // selection.
    clearState();
    model.setOriginalRows(state.getRows());
    setSelectedRow(state.getSelectedRow());
    savedSelection = state.getSavedSelection();
    updateActions();
  }

  private void initActions()
  {
    expandAction = new ExpandAction(this);
    collapseAction = new CollapseAction(this);
    toggleAction = new ToggleAction(this);
    nextAction = new NextAction(this);
    previousAction = new PreviousAction(this);
    Frontend profilerFrontend = frontend.getFrontend();
    viewSourceAction = new ViewSourceAction(profilerFrontend, this);
    viewBytecodeAction = new ViewBytecodeAction(profilerFrontend, this);
  }

  private void initTable()
  {
    setShowGrid(false);
    // A zero preferred size hides the column header.
    getTableHeader().setPreferredSize(new Dimension(0, 0));
    setIntercellSpacing(ZERO_SIZE);
    model = new CallTreeModel();
    setModel(model);
    valueRenderer = new ValueRenderer();
    percentRenderer = new PercentRenderer(this);
    nameRenderer = new NameRenderer(this);
    columnSpecs = new ColumnSpec[] { new ColumnSpec(nameRenderer, 0) };
    TableColumnModel columnModel = getColumnModel();
    columnModel.getColumn(0).setCellRenderer(nameRenderer);
    TableColumn column = columnModel.getColumn(1);
    column.setCellRenderer(valueRenderer);
    setFixedColumnWidth(column, valueRenderer.getColumnWidth());
    column = columnModel.getColumn(2);
    column.setCellRenderer(percentRenderer);
    setFixedColumnWidth(column, percentRenderer.getColumnWidth());
    setRowHeight(nameRenderer.getPreferredRowHeight());
  }

  /**
   * Equal width, minimum and maximum keep the column at exactly that width whenever the table is
   * resized.
   */
  private void setFixedColumnWidth(TableColumn column, int width)
  {
    column.setWidth(width);
    column.setMaxWidth(width);
    column.setMinWidth(width);
  }

  private void addListeners()
  {
    getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent event)
      {
        updateActions();
      }
    });
    // only the first column may be selected
    getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent event)
      {
        // Resetting the selection to column 0 fires this listener again, which then finds column 0
        // selected and stops.
        if (getSelectedColumn() != 0)
          getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
      }
    });
    // Alt+Down / Alt+Up jump to the next / previous method row
    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent event)
      {
        // Key codes 40 and 38 are the Down and Up arrows, and the modifiers must equal the Alt
        // mask (8) exactly, so Alt with Shift or Ctrl is ignored; consuming the event keeps the
        // table's own arrow key binding from moving the selection as well.
        if ((event.getKeyCode() == 40) && (event.getModifiers() == 8))
        {
          CallTreeTable.this.moveSelection(Direction.NEXT);
          event.consume();
        }
        else if ((event.getKeyCode() == 38) && (event.getModifiers() == 8))
        {
          CallTreeTable.this.moveSelection(Direction.PREVIOUS);
          event.consume();
        }
      }
    });
  }

  public void clearRows()
  {
    model.setOriginalRows(null);
  }

  public CallTreeModel getCallTreeTableModel()
  {
    return model;
  }

  public int getSpanCount()
  {
    return 1;
  }

  public void updateActions()
  {
    // Every action needs a ready panel; expand and collapse also need a selection, next does not
    // because navigation starts from row 0 when nothing is selected, while previous still requires
    // one.
    boolean ready = frontend.isReady();
    boolean hasSelection = getSelectedRow() > -1;
    expandAction.setEnabled((ready) && (hasSelection));
    collapseAction.setEnabled((ready) && (hasSelection));
    toggleAction.setEnabled(ready);
    nextAction.setEnabled((ready) && (canMove(Direction.NEXT)));
    previousAction.setEnabled((ready) && (hasSelection) && (canMove(Direction.PREVIOUS)));
    Row selectedRow = getRowAt(getSelectedRow());
    // i is 1 only for method and class rows, the two row types whose class can be resolved, and
    // gates the source and bytecode actions.
    int i = ((selectedRow instanceof MethodRow)) || ((selectedRow instanceof ClassRow)) ? 1 : 0;
    viewSourceAction.setEnabled((ready) && (i != 0));
    viewBytecodeAction.setEnabled((ready) && (i != 0));
    frontend.fireActionsChanged();
  }

  public void refreshModel()
  {
    model.fireTableDataChanged();
  }

  public void selectNext()
  {
    moveSelection(Direction.NEXT);
  }

  public void selectPrevious()
  {
    moveSelection(Direction.PREVIOUS);
  }

  private void moveSelection(Direction direction)
  {
    // When no adjacent method row exists the selection is left unchanged.
    MethodRow target = findAdjacentFromSelection(direction);
    if (target != null)
      setSelectedRow(target);
  }

  private boolean canMove(Direction direction)
  {
    MethodRow target = findAdjacentFromSelection(direction);
    return target != null;
  }

  private MethodRow findAdjacentFromSelection(Direction direction)
  {
    // With no selection the search starts from row 0; an empty table yields null.
    int i = getSelectedRow();
    if (i < 0)
    {
      if (getRowCount() > 0)
        i = 0;
      else
        return null;
    }
    return findAdjacentNode(getRowAt(i), direction);
  }

  public MethodRow getNextNode(Row row)
  {
    return findAdjacentNode(row, Direction.NEXT);
  }

  private MethodRow findAdjacentNode(Row startRow, Direction direction)
  {
    // Moving back always climbs first; moving forward from a non-method row skips the climb and
    // descends into that row, so from an expandable row the next node is the first method row
    // beneath it.
    Row row = startRow;
    if ((direction == Direction.PREVIOUS) || ((row instanceof MethodRow)))
    {
      // climb up until a sibling in the requested direction exists
      for (; ; row = (Row)row.getParent())
      {
        if ((row instanceof RootExpandableRow)) break;
        if (getSiblingOf(row, direction) != null)
          break;
      }
      // No ancestor below the root has a sibling in that direction, so the start row is already
      // the last, or first, in the tree.
      if ((row instanceof RootExpandableRow))
        return null;
      row = getSiblingOf(row, direction);
    }
    // Descends to the first child when moving forward and to the last child when moving back,
    // reaching the leaf nearest the sibling's edge in display order.
    while ((row instanceof ExpandableRow))
    {
      if (((ExpandableRow)row).getChildrenCount() == 0)
      {
        // An empty expandable row ends the search with null after an error is printed to standard
        // error.
        System.err.println("ERROR: expandable row has no children");
        return null;
      }
      row = getChildOf((ExpandableRow)row, direction);
    }
    return (MethodRow)row;
  }

  private Row getSiblingOf(Row row, Direction direction)
  {
    switch (direction)
    {
    case NEXT:
      return (Row) row.getNextSibling();
    case PREVIOUS:
      return (Row) row.getPreviousSibling();
    default:
      // Any direction value other than the two handled cases throws.
      throw new RuntimeException(direction.toString()); }
  }

  private Row getChildOf(ExpandableRow row, Direction direction)
  {
    switch (direction)
    {
    case NEXT:
      return (Row) row.getChildAt(0);
    case PREVIOUS:
      return (Row) row.getChildAt(row.getChildrenCount() - 1);
    default:
      throw new RuntimeException(direction.toString()); }
  }

  protected TableCellRenderer createCellRenderer()
  {
    return new TreeTableCellRenderer()
    {
      protected TreeExpandablePanel createTreeExpandablePanel(TreeTable table)
      {
        return new TreeNodePanel(CallTreeTable.this);
      }
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // hasFocus is passed as false, so cells are always rendered as unfocused.
        return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
      }
    };
  }

  public long getTimeOffset(int rowIndex)
  {
    // The reference time is the first trace time, the time of the row just before this one, or the
    // time of the nearest earlier row of the same class, depending on the configured relative time
    // base.
    Row row = getRowAt(rowIndex);
    RelativeTimeBase timeBase = frontend.getViewSettings().getRelativeTimeBase();
    switch (timeBase)
    {
    case RELATIVE_TO_FIRST_TRACE:
      return frontend.getFirstTraceTime();
    case RELATIVE_TO_PREVIOUS_NODE:
      return getNodeTime(getPreviousRow(row));
    case RELATIVE_TO_PREVIOUS_NODE_SAME_TYPE:
      return getNodeTime(findPreviousOfSameType(row));
    }
    // Reached only for a time base value none of the cases above match.
    throw new RuntimeException(timeBase.toString());
  }

  private Row findPreviousOfSameType(Row startRow)
  {
    // find the nearest previous sibling of the row or one of its ancestors
    Row row = startRow;
    Row previousSibling;
    do
    {
      // Reaching the root without finding a previous sibling means nothing precedes the row, so
      // null is returned, which getNodeTime turns into the first trace time.
      if ((row instanceof RootExpandableRow))
        return null;
      previousSibling = (Row)row.getPreviousSibling();
      // The sibling is read before moving up, so the next pass checks the parent's previous
      // sibling.
      row = (Row)row.getParent();
    }
    while (previousSibling == null);
    // descend through expandable rows until the row type matches
    for (; (previousSibling != null) && (startRow.getClass() != previousSibling.getClass()); previousSibling = getLastChild((ExpandableRow)previousSibling))
    {
      // A leaf of a different class cannot be descended into, so the search fails with null after
      // an error is printed.
      if (!(previousSibling instanceof ExpandableRow))
      {
        System.err.println("ERROR: class mismatch, last available row type is " + previousSibling.getClass() + ", looking for " + startRow.getClass());
        return null;
      }
    }
    return previousSibling;
  }

  private long getNodeTime(Row row)
  {
    // A missing row, as when nothing precedes it, falls back to the first trace time.
    if (row == null)
      return frontend.getFirstTraceTime();
    if ((row instanceof MethodRow))
      return ((MethodRow)row).getStartTime();
    // Any row other than a method row is cast to TimedRow and read through its timestamp.
    return ((TimedRow)row).getTimestamp();
  }
}
