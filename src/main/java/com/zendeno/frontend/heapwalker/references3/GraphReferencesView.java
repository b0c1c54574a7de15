/*
 * Shows heap references as a graph with a vertical toolbar, menus and a choice of layouts, and
 * hands the graph work to a GraphController. The controller's current HeapReferencesPanel, read
 * through getState, holds the drawn graph. The path of a selection runs from refresh, which looks
 * up the selected key in the window's current object set, through showSelection to the controller.
 * Each action is brought in line with the current panel in refreshModels, and layout choices come
 * back through onLayoutChanged. Menu and toolbar building read both the controller from
 * createController and the actions from initActions.
 */
package com.zendeno.frontend.heapwalker.references3;

import com.appframework.gui.swing.PopupMenuAction;
import com.appframework.gui.swing.TitledMenu;
import com.appframework.gui.swing.ToolbarUtil;
import com.appframework.gui.swing.menu.MenuBuilder;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.heap.Session;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heapwalker.view.HeapModel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references.ReferenceListener;
import com.zendeno.frontend.graph.references.HighlightPathAction;
import com.zendeno.frontend.graph.references.IncomingReferencesAction;
import com.zendeno.frontend.graph.references.OutgoingReferencesAction;
import com.zendeno.frontend.heapwalker.view.references.panel.graph.actions.PathModel;
import com.zendeno.frontend.graph.references.ResetGraphAction;
import com.zendeno.frontend.treestate.ReferencesState;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.ui.views.graph.ExportAction;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.ui.views.graph.FitAction;
import com.zendeno.frontend.ui.views.graph.LayoutAction;
import com.zendeno.frontend.ui.views.graph.ZoomAction;
import com.zendeno.frontend.export.views.steps.StepsModelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class GraphReferencesView extends ContentView<Frontend> implements ReferenceListener, LayoutAction.ActivationListener
{
  private final static String VIEW_ID = "zendeno.views.heapwalker.references.graph";
  private final static String GRAPH_LABEL = "graph";

  public final static Icon LAYOUT_ICON = IconLoader.load("layouter_16.png");
  /**
   * Owning references view; it supplies the window, the selected key and the loading and
   * action-enabled flags.
   */
  private ReferencesView heapWalker;
  
  /**
   * Assigned in createController; every delegating method below relies on it being set.
   */
  private GraphController controller;
  private IncomingReferencesAction incomingAction;
  private OutgoingReferencesAction edgeModel;
  private PathModel pathModel;
  private ResetGraphAction expandAction;
  private LayoutAction forceLayoutAction;
  private LayoutAction gridLayoutAction;
  private LayoutAction treeLayoutAction;
  private LayoutAction circleLayoutAction;
  private HighlightPathAction hideAction;
  private ZoomAction zoomInAction;
  private ZoomAction zoomOutAction;
  private FitAction fitAction;
  private ExportAction exportAction;
  private ButtonGroup layoutGroup;
  private PopupMenuAction layoutButton;

  public GraphReferencesView(ReferencesView heapWalker, HeapDocument heapDocument)
  {
    super(heapDocument);
    this.heapWalker = heapWalker;
    
    initialize();
  }

  @Override
  public String getViewId()
  {
    return VIEW_ID;
  }

  public GraphController getController()
  {
    return controller;
  }
  
  @Override
  public void onActivate()
  {
    super.onActivate();

    // After the superclass step, the controller is activated as well.
    controller.activate();
  }

  @Override
  protected boolean canExportTo(PrintWriter w, File f)
  {
    return false;
  }

  @Override
  public File export(ExportContext context)
  {
    // With no current panel, no file is written and null is returned; otherwise the export action
    // writes to the context's file, and that same file is returned.
    if (getState() == null)
    {
      return null;
    }
    exportAction.export(context.getFile());
    return context.getFile();
  }

  @Override
  public void onActiveChanged(boolean active)
  {
    if (active)
    {
      // An active view shows the graph content, and an inactive one shows the controller's empty
      // card.
      controller.showContent();
    }
    else
    {
      controller.showEmptyCard();
    }
  }
  
  @Override
  public void onReferencesSelected(ReferencesState state){}

  @Override
  public void onReferencesChanged(ReferencesState state){}

  @Override
  public void refresh()
  {
    // Actions are disabled for the refresh; only the empty-set branch turns them back on here, and
    // the loading flag is cleared on every path.
    heapWalker.setActionsEnabled(false);
    if (getState() != null)
    {
      getState().setBusy(false);
    }

    HeapModel model = heapWalker.getWindow().getView().getCurrentObjectSet();
    // An empty object set shows the empty card; otherwise the references view's selected key is
    // looked up, and nothing is shown when it matches no item.
    if (model.getObjects().size() == 0)
    {
      controller.showEmptyCard();
      heapWalker.setActionsEnabled(true);
    }
    else
    {
      HeapItemData selection = model.findSelection(heapWalker.getState().getSelectedKey());
      if (selection != null)
      {
        showSelection(selection);
      }
    }
    
    heapWalker.setLoading(false);
  }
  
  @Override
  public void onVisibilityChanged(boolean visible)
  {
    if (visible)
    {
      // When the view becomes visible, the current panel (if any) is marked busy and the loading
      // flag is cleared; hiding the view changes nothing.
      if (getState() != null)
      {
        getState().setBusy(true);
      }
      heapWalker.setLoading(false);
    }
  }
  
  @Override
  public void addNorthPanel(Box panel){}

  @Override
  public void addSouthPanel(Box panel){}

  @Override
  public void onShown()
  {
    // Activation happens here, and only a focus loss in onFocusChanged turns it off again.
    controller.setActive(true);
  }

  @Override
  public void onHide(){}

  @Override
  public void onDispose(){}

  @Override
  public Action getDefaultAction()
  {
    return controller.getDefaultAction();
  }

  @Override
  public void populatePopupMenu(JPopupMenu popup)
  {
    controller.addPopupItems(popup);
  }

  @Override
  public String getLabel()
  {
    return GRAPH_LABEL;
  }

  @Override
  public JComponent getHeaderComponent()
  {
    return null;
  }

  public IncomingReferencesAction getIncomingAction()
  {
    return incomingAction;
  }

  public OutgoingReferencesAction getEdgeModel()
  {
    return edgeModel;
  }

  public PathModel getPathModel()
  {
    return pathModel;
  }

  public ZoomAction getZoomInAction()
  {
    return zoomInAction;
  }

  public ZoomAction getZoomOutAction()
  {
    return zoomOutAction;
  }

  public FitAction getFitAction()
  {
    return fitAction;
  }

  public ExportAction getExportAction()
  {
    return exportAction;
  }

  public ResetGraphAction getExpandAction()
  {
    return expandAction;
  }

  public LayoutAction getForceLayoutAction()
  {
    return forceLayoutAction;
  }

  public LayoutAction getGridLayoutAction()
  {
    return gridLayoutAction;
  }

  public LayoutAction getTreeLayoutAction()
  {
    return treeLayoutAction;
  }

  public LayoutAction getCircleLayoutAction()
  {
    return circleLayoutAction;
  }

  @Override
  public StepsModelFactory getDrawingSurface()
  {
    HeapReferencesPanel component = getState();
    if (component == null)
    {
      return null;
    }

    // The view's zoom is pushed into the panel before createFactory runs, so the factory comes
    // from a panel that already has the current zoom.
    component.setZoom(getZoom());

    return component.createFactory();
  }
  
  /**
   * Current graph panel from the controller. It may be null, which export, onVisibilityChanged and
   * getDrawingSurface check for.
   */
  private HeapReferencesPanel getState()
  {
    return controller.getCurrentComponent();
  }

  @Override
  protected void initActions()
  {
    super.initActions();
    
    incomingAction = new IncomingReferencesAction();
    edgeModel = new OutgoingReferencesAction();
    pathModel = new PathModel();
    hideAction = new HighlightPathAction();
    expandAction = new ResetGraphAction(this);
    // Each layout action receives this view as the LayoutAction.ActivationListener it implements,
    // so a choice comes back through onLayoutChanged.
    forceLayoutAction = new LayoutAction(this, 1);
    gridLayoutAction = new LayoutAction(this, 4);
    circleLayoutAction = new LayoutAction(this, 2);
    treeLayoutAction = new LayoutAction(this, 3);
    // The two zoom factors are reciprocal: 4/3 × 0.75 = 1.
    zoomInAction = new ZoomAction(4.0 / 3.0);
    zoomOutAction = new ZoomAction(0.75);
    fitAction = new FitAction();
    exportAction = new ExportAction();

    // All four radio items join one ButtonGroup, so at most one layout is selected, and the
    // layoutButton popup action shows their menu.
    layoutGroup = new ButtonGroup();
    JMenu menu = new JMenu();
    layoutGroup.add(menu.add(new JRadioButtonMenuItem(forceLayoutAction)));
    layoutGroup.add(menu.add(new JRadioButtonMenuItem(gridLayoutAction)));
    layoutGroup.add(menu.add(new JRadioButtonMenuItem(circleLayoutAction)));
    layoutGroup.add(menu.add(new JRadioButtonMenuItem(treeLayoutAction)));
    layoutButton = new PopupMenuAction(menu, 0);    
    layoutButton.setEnabled(true);;

    // The radio group starts with the force layout action selected.
    selectLayoutAction(forceLayoutAction);
  }
  
  @Override
  protected void populateMenus(MenuBuilder menuBuilder)
  {
    super.populateMenus(menuBuilder);

    menuBuilder.addAction(incomingAction, MenuBuilder.SECTION_VIEW);
    menuBuilder.addAction(edgeModel, MenuBuilder.SECTION_VIEW);
    menuBuilder.addAction(pathModel, MenuBuilder.SECTION_VIEW);
    menuBuilder.addSeparator(MenuBuilder.SECTION_VIEW);
    menuBuilder.addAction(hideAction, MenuBuilder.SECTION_VIEW);
    menuBuilder.addSeparator(MenuBuilder.SECTION_VIEW);
    menuBuilder.addAction(controller.getRefreshAction(), MenuBuilder.SECTION_VIEW);
    menuBuilder.addAction(controller.getResetAction(), MenuBuilder.SECTION_VIEW);
    menuBuilder.addSeparator(MenuBuilder.SECTION_VIEW);
    
    // Besides the zoom steps, the Zoom menu holds the export and fit actions, in the same order as
    // the first toolbar group.
    JMenu zoom = new TitledMenu("Zoom");
    zoom.setIcon(IconLoader.ZOOM_ICON);
    zoom.add(zoomInAction);
    zoom.add(zoomOutAction);
    zoom.add(exportAction);
    zoom.add(fitAction);
    menuBuilder.addMenu(zoom, MenuBuilder.SECTION_VIEW);

    JMenu layouts = new TitledMenu("Layout");
    layouts.setIcon(LAYOUT_ICON);
    // the menu copies share the button models of the layout group
    for (Enumeration<AbstractButton> e = layoutGroup.getElements(); e.hasMoreElements(); )
    {
      // Each copy takes the original item's model, so when selectLayoutAction selects a model
      // through layoutGroup, the matching entry in the Layout menu is marked as well.
      JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.nextElement();
      JRadioButtonMenuItem copy = new JRadioButtonMenuItem(item.getAction());
      copy.setModel(item.getModel());
      layouts.add(copy);
    }
    menuBuilder.addMenu(layouts, MenuBuilder.SECTION_VIEW);
    menuBuilder.addSeparator(MenuBuilder.SECTION_VIEW);
    JMenu settings = controller.getSettingsMenu();
    menuBuilder.addMenu(settings, MenuBuilder.SECTION_VIEW);
    menuBuilder.addSeparator(MenuBuilder.SECTION_VIEW);
    menuBuilder.addAction(expandAction, MenuBuilder.SECTION_VIEW);
    menuBuilder.addSeparator(MenuBuilder.SECTION_VIEW);
    menuBuilder.addSeparator(MenuBuilder.SECTION_GENERAL);
    menuBuilder.addAction(getPanel().getActions(), MenuBuilder.SECTION_GENERAL);
  }
  
  @Override
  protected void createController()
  {
    // The field is set before the superclass createController runs.
    controller = new GraphController(heapWalker, this);
    
    super.createController();
  }

  @Override
  protected void buildLayout()
  {
    super.buildLayout();

    JPanel panel = getContentPanel();
    panel.setBackground(Color.WHITE);
    // The toolbar sits on the west edge, and the controller's card panel fills the centre.
    panel.add(createToolbar(), BorderLayout.WEST);
    panel.add(controller.getCardPanel(), BorderLayout.CENTER);

    finishLayout();
  }
  
  private JComponent createToolbar()
  {
    // Buttons are stacked in groups separated by 6-pixel struts, and the trailing vertical glue
    // keeps them at the top.
    Box box = Box.createVerticalBox();
    box.add(ToolbarUtil.wrap(zoomInAction.createButton(false)));
    box.add(ToolbarUtil.wrap(zoomOutAction.createButton(false)));
    box.add(ToolbarUtil.wrap(exportAction.createButton(false)));
    box.add(ToolbarUtil.wrap(fitAction.createButton(false)));
    box.add(createSpacer());
    box.add(ToolbarUtil.wrap(incomingAction.createButton(false)));
    box.add(ToolbarUtil.wrap(edgeModel.createButton(false)));
    box.add(createSpacer());
    box.add(ToolbarUtil.wrap(pathModel.createButton(false)));
    box.add(createSpacer());
    box.add(ToolbarUtil.wrap(hideAction.createButton(false)));
    box.add(createSpacer());
    // This local variable hides the layoutButton field; it is the popup action's button with the
    // layout icon and a tooltip added.
    JButton layoutButton = this.layoutButton.createButton(false);
    layoutButton.setIcon(LAYOUT_ICON);
    layoutButton.setToolTipText("Select a layout for the reference graph");
    box.add(ToolbarUtil.wrap(layoutButton));
    box.add(Box.createVerticalGlue());
    return box;
  }

  private Component createSpacer()
  {
    return Box.createVerticalStrut(6);
  }

  public int getDepth()
  {
    // Requires a current panel.
    return getState().getDepth();
  }

  @Override
  public void onLayoutChanged(LayoutAction action)
  {
    // Requires a current panel. The order is: the layout goes onto the panel's view, the radio
    // selection is matched to it, and the view panel is painted at once through paintImmediately,
    // which paints synchronously rather than queuing a repaint. Only after that is the layout type
    // stored on the panel.
    HeapReferencesPanel component = getState();
    component.getView().setLayout(action);
    selectLayoutAction(action);
    JComponent panel = (JComponent) getHeapContext().getViewPanel();
    panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
    component.setLayoutType(action.getLayoutType());
  }

  public Action getHideAction()
  {
    return hideAction;
  }

  @Override
  public void onUpdate(HeapFilter filter)
  {
    super.onUpdate(filter);

    // After the superclass has applied the filter, the controller refreshes its content.
    controller.refreshContent();
  }

  @Override
  public void onFocusChanged(boolean focusGained)
  {
    if (!focusGained)
    {
      // Only a focus loss changes anything; onShown sets the controller active again.
      controller.setActive(false);
    }
  }

  @Override
  public void showSelection(HeapItemData selection)
  {
    controller.showObject(selection);
  }

  @Override
  public void refreshModels()
  {
    HeapReferencesPanel component = getState();
    
    // Requires a current panel. The radio group is first reset to that panel's own layout so the
    // selection follows the panel shown, and then each action updates from the same panel.
    selectLayoutAction(component.getView().getLayout());
    incomingAction.update(component);
    edgeModel.update(component);
    pathModel.update(component);
    hideAction.update(component);
    zoomInAction.update(component);
    zoomOutAction.update(component);
    fitAction.update(component);
    exportAction.update(component);
  }

  @Override
  public boolean isSelectable()
  {
    return true;
  }

  @Override
  public boolean isHighlightable()
  {
    return true;
  }

  @Override
  public int getZoomLevel()
  {
    return controller.getSettings().getZoom();
  }

  @Override
  public void setZoomLevel(int zoomLevel)
  {
    // The new level is written into the controller's settings and then saved through the
    // application context right away.
    controller.getSettings().setZoom(zoomLevel);
    AppContext.getInstance().saveSettings();
  }

  public void refreshGraph()
  {
    // With no current object this does nothing; otherwise the controller rebuilds its content and
    // refresh then shows the selection again.
    if (getGraphData() != null)
    {
      controller.forceRebuild();
      refresh();
    }
  }

  private Session getGraphData()
  {
    return controller.getCurrentObject(); 
  }

  private void selectLayoutAction(LayoutAction action)
  {
    // Items are matched by action identity; an action that is not in the group leaves the
    // selection as it was.
    for (Enumeration<?> e = layoutGroup.getElements(); e.hasMoreElements(); )
    {
      JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.nextElement();
      if (action == item.getAction())
      {
        layoutGroup.setSelected(item.getModel(), true);
        break;
      }
    }
  }

  public HeapWalkerView getHeapContext()
  {
    // The heap view of the references view's window, whose view panel onLayoutChanged repaints.
    return heapWalker.getWindow().getView();
  }

  public ReferencesView getHeapWalker()
  {
    return heapWalker;
  }

  /**
   * Requires a current component; clears its busy flag and the highlighted path.
   */
  public void clearHighlight()
  {
    getState().setBusy(false);
    getState().highlightPath(null);
  }
  
  @Override
  public InstanceDataItem getSettings()
  {
    // Read from the current panel's selected class rather than from controller.getSettings(),
    // which the zoom level methods use; requires a current panel.
    return getState().getSelectedClass();
  }
}
