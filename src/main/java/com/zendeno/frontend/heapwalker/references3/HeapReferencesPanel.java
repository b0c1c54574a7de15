/*
 * Builds and shows a directed graph of heap objects and the references between them, keeping each
 * graph node in step with the heap session or standalone reference it stands for. The record
 * methods add nodes lazily through nodeForObject and nodeForReference and add each edge once,
 * keeping its label and reference in edgeInfo. redraw rebuilds the node labels, runs the layout
 * and fits the view, and rebuildModel turns the current nodes into rows for the controller and
 * enables or disables the context actions. The node actions expand, prune and highlight parts of
 * the graph, and buildPathGroups turns graph paths from the root into reference selections.
 * rootNode, which setRootObject sets, anchors pruning, path highlighting and path building, so it
 * must be set before any of them runs.
 */
package com.zendeno.frontend.heapwalker.references3;

import com.toolkit.swing.util.UiUtil;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.EdgeList;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.data.WeightFunction;
import com.welneria.obf.graph.algo.PathFinder;
import com.welneria.obf.graph.algo.Traversal;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.realizer.EdgeRenderContext;
import com.welneria.obf.realizer.Graph;
import com.welneria.obf.graph.realizer.LayoutMode;
import com.welneria.obf.graph.realizer.NodeLabel;
import com.welneria.obf.graph.realizer.NodeStyle;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.heap.Session;
import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.frontend.ui.graph.panel.ExpandAction;
import com.zendeno.frontend.ui.graph.panel.GraphPanelBase;
import com.zendeno.frontend.ui.graph.panel.HideEdgesAction;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.heapwalker.references2.IncomingNode;
import com.zendeno.frontend.heapwalker.references2.ObjectNode;
import com.zendeno.frontend.heapwalker.references2.OutgoingNode;
import com.zendeno.frontend.heapwalker.references.ObjectReferencePair;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.references.ReferenceTreeListener;
import com.zendeno.frontend.graph.references.HighlightPathAction;
import com.zendeno.frontend.heapwalker.view.references.graph.panel.actions.SelectObjectAction;
import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Graph panel that receives reference data through the listener callbacks and draws it, with a
 * list panel as its content.
 */
public class HeapReferencesPanel
  extends GraphPanelBase<Frontend>
  implements ReferenceTreeListener
{
  /**
   * Nodes backed by a heap session. It is a synchronized wrapper because updateLabels copies its
   * entry set while holding this map's lock, so the copy does not race with puts made through the
   * wrapper.
   */
  private final Map<Item, Session> nodeToObject = Collections.synchronizedMap(new HashMap<Item, Session>());
  /**
   * Nodes created for standalone references. A node appears either here or in nodeToObject, never
   * in both.
   */
  private Map<Item, ReferenceInfo> nodeToReference = new HashMap<>();
  /**
   * Reverse lookup keyed by either a Session or a standalone ReferenceInfo, so each object or
   * standalone reference gets at most one node.
   */
  private Map<Object, Item> objectToNode = new HashMap<>();
  /**
   * Label and reference for each edge. Edge labels and path building both read from here, and an
   * edge without an entry has no label.
   */
  private Map<Edge, EdgeInfo> edgeInfo = new HashMap<>();
  
  private static final Color SELECTED_FILL = new Color(195, 212, 240);
  private static final Color BACKGROUND_GREY = new Color(210, 210, 210);
  private static final Color REFERENCE_FILL = new Color(223, 166, 148);
  private static final Color CLASS_HIGHLIGHT = new Color(255, 228, 25);
  private static final Color GREEN_FILL = new Color(153, 204, 102);
  
  private GraphReferencesView context;
  /**
   * Set by setRootObject, and the anchor for reachability, path highlighting and label extras.
   */
  private Item rootNode;
  private ReferenceListPanel view;
  /**
   * Set by markDirty and cleared by the next updateView once that call has redrawn.
   */
  private boolean dirty = false;
  /**
   * Filled by rebuildModel and read by buildPathGroups, so it stays null until the model has been
   * rebuilt once.
   */
  private java.util.List<ObjectReferencePair> rows;
  
  public HeapReferencesPanel(GraphReferencesView context)
  {
    super(context.getHeapContext(), 2);
    this.context = context;
    view = new ReferenceListPanel(this);
    setContentPanel(view);
    setAutoLayout(true);
    
    Graph graph = graphView.getGraph();
    NodeStyle style = graph.getDefaultNodeStyle();
    // Scales the default outline by one and a half, so a width of 2.0 becomes 3.0.
    style.setLineWidth(style.getLineWidth() * 1.5D);
    style.setFillColor(BACKGROUND_GREY);
    
    graph.getLayout().setMode(LayoutMode.DEFAULT);
  }
  
  @Override
  public void redrawView()
  {
    redraw();
  }
  
  @Override
  public void onLayoutChanged(boolean changed)
  {
    updateLayout(changed);
  }
  
  /**
   * Adds an edge from the reference side to the node of the source object. For a standalone
   * reference the from-node is the reference's own node; otherwise it is the node of the
   * reference's target object. An edge is skipped when the from-node already has an edge to the
   * same target with the same label.
   */
  @Override
  public void recordReference(ReferenceInfo reference, Session source)
  {
    if (reference == null) {
      throw new IllegalArgumentException("reference must not be null");
    }
    Graph graph = graphView.getGraph();
    Item target = nodeForObject(source);
    Item from = nodeForReference(reference);
    
    String fieldName = fieldNameOf(reference);
    boolean foundIdentical = false;
    // an edge with the same target and the same label is not added twice
    for (EdgeIterator succ = from.getOutgoingEdges(); (succ.hasNext()) && (!foundIdentical); succ.advance())
    {
      Edge edge = succ.next();
      EdgeInfo info = (EdgeInfo)edgeInfo.get(edge);
      String edgeFieldName = info != null ? info.label : null;
      
      // Two null labels count as equal, so repeated references without a field name still collapse
      // to one edge.
      foundIdentical = (edge.getTarget().equals(target)) && (((fieldName == null) && (edgeFieldName == null)) || ((fieldName != null) && (fieldName.equals(edgeFieldName))));
    }
    if (!foundIdentical)
    {
      Edge edge = graph.addEdge(from, target);
      edgeInfo.put(edge, new EdgeInfo(fieldName, reference));
    }
  }
  
  /**
   * Marks the given object's node as the root, colours it as selected and stores the limited flags
   * for both directions as passed in.
   */
  public void setRootObject(Session root, boolean outgoingLimited, boolean incomingLimited)
  {
    Graph graph = graphView.getGraph();
    Item item = nodeForObject(root);
    rootNode = item;
    NodeDisplay display = (NodeDisplay)graph.getNodeStyle(item);
    display.setFillColor(SELECTED_FILL);
    display.setIncomingLimited(incomingLimited);
    display.setOutgoingLimited(outgoingLimited);
  }
  
  @Override
  public void recordReferences(Collection<ReferenceInfo> references, Session source)
  {
    for (ReferenceInfo reference : references) {
      recordReference(reference, source);
    }
  }
  
  /**
   * Walks the reference tree depth first, recording each child reference against the current
   * source. For a reference that is not standalone, it then recurses with that reference's target
   * as the new source, so a chain A to B to C becomes edges along the chain. A standalone
   * reference ends its branch.
   */
  @Override
  public void recordTree(ReferenceChain node, Session source)
  {
    for (Iterator iterator = node.iterateChildren(); iterator.hasNext();)
    {
      ReferenceChain child = (ReferenceChain)iterator.next();
      ReferenceInfo reference = (ReferenceInfo)child.getReference();
      recordReference(reference, source);
      if (!reference.isStandalone()) {
        recordTree(child, reference.getTarget());
      }
    }
  }
  
  @Override
  public void refreshAll()
  {
    redraw();
    repaint();
  }
  
  @Override
  public void markDirty()
  {
    dirty = true;
  }
  
  public GraphReferencesView getContext()
  {
    return context;
  }
  
  public ReferenceListPanel getView()
  {
    return view;
  }
  
  @Override
  public void setRows(List<SummaryRow> rows)
  {
    // Passes the summary rows on to the heap walker as well, after the base class has taken them.
    super.setRows(rows);
    context.getHeapWalker().addSummary(rows);
  }
  
  @Override
  public void export(PrintWriter to, File baseDir)
  {
    super.export(to, baseDir);
    context.getHeapWalker().writeSelectionSteps(to, baseDir);
  }
  
  /**
   * Builds one row per graph node, pairing the node's session with its standalone reference. One
   * side of each pair is null, because a node sits in only one of the two maps. The selection then
   * decides which actions are enabled. All of them are disabled while loading.
   */
  @Override
  protected void rebuildModel(boolean forceUpdate)
  {
    Item selectedNode = getSelectedItem();
    Object nodes = getNodes();
    rows = new ArrayList<ObjectReferencePair>(((Collection)nodes).size());
    for (Iterator iterator = ((Collection)nodes).iterator(); iterator.hasNext();)
    {
      Item item = (Item)iterator.next();
      rows.add(new ObjectReferencePair((Session)nodeToObject.get(item), (ReferenceInfo)nodeToReference.get(item)));
    }
    context.getController().setRows(rows);
    Session selectedObject = (Session)nodeToObject.get(selectedNode);
    boolean objectSelected = (selectedObject != null) && (!isLoading());
    context.getIncomingAction().setEnabled(objectSelected);
    context.getPathModel().setEnabled(objectSelected);
    context.getHideAction().setEnabled((selectedNode != null) && (!isLoading()));
    // Outgoing references are offered only for class instances, object arrays and concrete
    // classes. Any other kind, or a reference node, leaves the edge action off.
    boolean containsOutgoingRefs = 
    
      (objectSelected) && ((selectedObject.getKind() == RecordType.INSTANCE_OF_CLASS) || (selectedObject.getKind() == RecordType.OBJECT_ARRAY) || (selectedObject.getKind() == RecordType.CONCRETE_CLASS));
    context.getEdgeModel().setEnabled(containsOutgoingRefs);
  }
  
  @Override
  protected String getTitle()
  {
    return "Heap walker - References";
  }
  
  @Override
  protected String getItemLabel(EdgeRenderContext context)
  {
    EdgeInfo info = (EdgeInfo)edgeInfo.get(context.getEdge());
    return info != null ? info.label : null;
  }
  
  /**
   * A selected node with no edges at all is first expanded along its outgoing references. Once it
   * has any edge, incoming references are expanded instead. Each branch runs only if its action is
   * enabled.
   */
  @Override
  protected void expandSelected()
  {
    Item selectedNode = getSelectedItem();
    if ((selectedNode == null) || (isLoading())) {
      return;
    }
    if (selectedNode.getEdgeCount() == 0)
    {
      if (context.getEdgeModel().isEnabled()) {
        context.getEdgeModel().actionPerformed(new ActionEvent(this, 0, null));
      }
    }
    else if (context.getIncomingAction().isEnabled()) {
      context.getIncomingAction().actionPerformed(new ActionEvent(this, 0, null));
    }
  }
  
  /**
   * Expansion and selection work only on nodes backed by a session. Hiding edges and highlighting
   * a path also work on standalone reference nodes. All actions are ignored while loading.
   */
  @Override
  protected void onNodeAction(Item selectedNode, Collection<Item> selectedNodes, Action action)
  {
    if (isLoading()) {
      return;
    }
    Session selectedObject = (Session)nodeToObject.get(selectedNode);
    if (selectedObject != null) {
      if ((action instanceof ExpandAction)) {
        toggleExpansion(selectedNode, (ExpandAction)action, selectedObject);
      } else if ((action instanceof SelectObjectAction)) {
        context.getController().selectObject(selectedObject);
      }
    }
    if ((action instanceof HideEdgesAction)) {
      pruneUnreachable(selectedNode, (HideEdgesAction)action);
    }
    if ((action instanceof HighlightPathAction)) {
      highlightPath(selectedNode);
    }
  }
  
  /**
   * Removes the chosen edges of the cut node, clearing the limited flags that no longer apply, and
   * then drops every node that reachability from rootNode no longer marks. The flag array is
   * indexed by node index and sized to the node count taken after the edges are removed.
   */
  private void pruneUnreachable(Item cutNode, HideEdgesAction action)
  {
    Graph graph = graphView.getGraph();
    NodeDisplay cutNodeStyle = (NodeDisplay)graph.getNodeStyle(cutNode);
    if (action.hidesIncoming())
    {
      cutNodeStyle.setIncomingLimited(false);
      removeEdges(cutNode.getIncomingEdges());
    }
    if (action.hidesOutgoing())
    {
      cutNodeStyle.setOutgoingLimited(false);
      removeEdges(cutNode.getOutgoingEdges());
    }
    // drop every node that can no longer be reached from the root
    boolean[] reachable = new boolean[graph.getNodeCount()];
    Traversal.markReachable(graph, rootNode, false, reachable);
    java.util.List<Item> toRemove = new ArrayList<Item>();
    for (ItemIterator nodes = graph.getNodes(); nodes.hasNext(); nodes.advance())
    {
      Item node = nodes.next();
      if (!reachable[node.getIndex()])
      {
        // Each node is in exactly one of the two maps, so the reference map is tried first and the
        // object map second. Whichever key is found is then removed from the reverse map.
        Object obj = nodeToReference.remove(node);
        if (obj == null) {
          obj = nodeToObject.remove(node);
        }
        objectToNode.remove(obj);
        removeEdges(node.getAllEdges());
        toRemove.add(node);
      }
    }
    // Nodes are removed only after the node iteration has finished, so the graph is not changed
    // while it is being walked.
    for (Iterator iterator = toRemove.iterator(); iterator.hasNext();)
    {
      Item item = (Item)iterator.next();
      graph.removeNode(item);
    }
    redraw();
    // If the cut node itself was pruned, the view refocuses on the root instead of just
    // refreshing.
    updateView(!graph.containsNode(cutNode));
  }
  
  /**
   * Removes every edge the iterator yields. Both endpoints lose their limited marker, because
   * their set of neighbours has changed. The iterator is advanced only after the edge has been
   * removed.
   */
  private void removeEdges(EdgeIterator it)
  {
    Graph graph = graphView.getGraph();
    while (it.hasNext())
    {
      Edge edge = it.next();
      NodeDisplay source = (NodeDisplay)graph.getNodeStyle(edge.getSource());
      NodeDisplay target = (NodeDisplay)graph.getNodeStyle(edge.getTarget());
      source.setOutgoingLimited(false);
      target.setIncomingLimited(false);
      graph.removeEdge(edge);
      it.advance();
    }
  }
  
  /**
   * Asks the controller to expand incoming and/or outgoing references for the object and marks the
   * node as limited in each direction it expands. A negative index from the controller returns at
   * once, skipping the redraw and view update.
   */
  private void toggleExpansion(Item item, ExpandAction action, Session object)
  {
    NodeDisplay display = (NodeDisplay)graphView.getGraph().getNodeStyle(item);
    GraphController controller = context.getController();
    if (action.expandsIncoming())
    {
      int index = controller.findIncomingIndex(object);
      if (index < 0) {
        return;
      }
      display.setIncomingLimited(true);
      controller.expandIncoming(object, index);
    }
    if (action.expandsOutgoing())
    {
      int index = controller.findOutgoingIndex(object);
      if (index < 0) {
        return;
      }
      display.setOutgoingLimited(true);
      controller.expandOutgoing(object, index);
    }
    redraw();
    updateView(false);
  }
  
  /**
   * A standalone reference gets its own node, created once and cached in objectToNode. It is
   * filled green when weak and in the reference colour otherwise, and is limited both ways. Any
   * other reference resolves to its target object's node, so the edge joins two object nodes
   * directly.
   */
  private Item nodeForReference(ReferenceInfo reference)
  {
    Item result;
    if (reference.isStandalone())
    {
      result = (Item)objectToNode.get(reference);
      if (result == null)
      {
        Graph graph = graphView.getGraph();
        // Placed at the origin. The layout run in redraw gives it its real position.
        result = graph.addNode(0.0D, 0.0D, referenceLabel(reference));
        nodeToReference.put(result, reference);
        objectToNode.put(reference, result);
        NodeDisplay display = (NodeDisplay)graph.getNodeStyle(result);
        if (reference.isWeak()) {
          display.setFillColor(GREEN_FILL);
        } else {
          display.setFillColor(REFERENCE_FILL);
        }
        addNodeToLayout(display);
        display.setIncomingLimited(true);
        display.setOutgoingLimited(true);
      }
    }
    else
    {
      result = nodeForObject(reference.getTarget());
    }
    return result;
  }
  
  /**
   * Formats the reference with the current display mode and name format from the view settings.
   */
  private String referenceLabel(ReferenceInfo reference)
  {
    Frontend frontend = (Frontend)getHost().getFrontend();
    ViewSettings settings = frontend.getViewSettings();
    return reference.formatWith(settings.getDisplayMode(), settings.getNameFormat()).getText();
  }
  
  /**
   * For a standalone reference the edge label is the same formatted text as its node label.
   * Otherwise it is the field name that the target session reports for this reference, or null
   * when there is no target.
   */
  private String fieldNameOf(ReferenceInfo reference)
  {
    if (reference.isStandalone())
    {
      Frontend frontend = (Frontend)getHost().getFrontend();
      ViewSettings settings = frontend.getViewSettings();
      
      return reference.formatWith(settings.getDisplayMode(), settings.getNameFormat()).getText();
    }
    Session object = reference.getTarget();
    if (object != null) {
      return object.getFieldName(reference);
    }
    return null;
  }
  
  /**
   * Creates each session's node once, with an empty label that updateLabels fills in later. Nodes
   * for objects that are not detached are marked as limited outgoing.
   */
  private Item nodeForObject(Session object)
  {
    Item result = (Item)objectToNode.get(object);
    if (result == null)
    {
      Graph graph = graphView.getGraph();
      result = graph.addNode(0.0D, 0.0D, "");
      nodeToObject.put(result, object);
      objectToNode.put(object, result);
      NodeDisplay style = (NodeDisplay)graph.getNodeStyle(result);
      addNodeToLayout(style);
      if (!object.isDetached()) {
        style.setOutgoingLimited(true);
      }
    }
    return result;
  }
  
  /**
   * Redraws first if markDirty was called, then rebuilds the model and either focuses the root or
   * refreshes the view. That second part runs right away on the event dispatch thread and is
   * queued onto it from any other thread.
   */
  @Override
  public void updateView(final boolean focusRoot)
  {
    if (dirty)
    {
      redraw();
      dirty = false;
    }
    Runnable updateLabels = new Runnable()
    {
      @Override
      public void run()
      {
        rebuildModel(false);
        if (focusRoot) {
          focusNode(rootNode);
        } else {
          graphView.refresh();
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      updateLabels.run();
    } else {
      SwingUtilities.invokeLater(updateLabels);
    }
  }
  
  /**
   * Sets the label of every object node. The entries are copied under the map's lock first, so the
   * loop does not hold the lock while it works on the graph. Reference nodes keep the label they
   * were given when created.
   */
  private void updateLabels()
  {
    java.util.List<Map.Entry<Item, Session>> entries = new ArrayList();
    synchronized (nodeToObject)
    {
      entries.addAll(nodeToObject.entrySet());
    }
    NodeLabel label;
    for (Map.Entry<Item, Session> entry : entries)
    {
      Item item = (Item)entry.getKey();
      NodeStyle style = graphView.getGraph().getNodeStyle(item);
      label = style.getLabel();
      Session session = (Session)entry.getValue();
      
      String text;
      if ((session instanceof FieldEntity))
      {
        FieldEntity field = (FieldEntity)session;
        // Class nodes show their class name and get the highlight fill, except when the class node
        // is the root.
        text = "class " + field.getClassInfo().getName();
        if (item != rootNode) {
          style.setFillColor(CLASS_HIGHLIGHT);
        }
      }
      else
      {
        text = session.getDisplayName(((Frontend)getHost().getFrontend()).getViewSettings().getDisplayMode());
      }
      // With details, the detailed description stays on the first line and the node label goes on
      // a new line. Without details, the description alone goes on a second line, and only in
      // detailed mode.
      if (session.hasDetails())
      {
        final String labelText = context.getHeapContext().getNodeLabel(session);
        if (context.getController().isDetailed()) {
          text = text + " " + context.getHeapWalker().describe(session, false);
        }
        text = text + "\n" + labelText;
      }
      else
      {
        if (context.getController().isDetailed()) {
          text = text + "\n" + context.getHeapWalker().describe(session, false);
        }
      }
      // The root label gets extra lines with its sizes. The allocation line is added only when the
      // time is nonzero, so a time of 0 leaves the label ending at the retained size.
      if (item == rootNode)
      {
        int allocTime = session.getAllocationTime();
        text = text + "\n\nShallow Size: " + HeapWalkerView.formatSize(session.getShallowSize()) + "\n" + "Retained Size: " + HeapWalkerView.formatSize(session.getRetainedSize()) + (allocTime == 0 ? "" : new StringBuilder().append("\nAllocation time: ").append(context.getHeapWalker().formatTime(allocTime)).toString());
      }
      label.setText(text);
      
      addNodeToLayout(style);
    }
  }
  
  /**
   * Updates the labels, runs the layout and then refits the view bounds through UiUtil. A
   * RuntimeException from the layout is swallowed, so the bounds are still adjusted.
   */
  public void redraw()
  {
    updateLabels();
    try
    {
      runLayout();
    }
    catch (RuntimeException ignored) {}
    Runnable adjustBounds = new Runnable()
    {
      @Override
      public void run()
      {
        // recompute the bounds and leave a margin of 50 pixels around the graph
        graphView.setViewBounds(0, 0, 0, 0);
        graphView.fitToView();
        Rectangle bounds = graphView.getViewBounds();
        // Fitted bounds of x 10, y 20, 300 by 200 become -40, -30, 400 by 300.
        graphView.setViewBounds((int)bounds.getX() - 50, (int)bounds.getY() - 50, 
          (int)bounds.getWidth() + 100, (int)bounds.getHeight() + 100);
      }
    };
    UiUtil.run(adjustBounds);
  }
  
  /**
   * Returns the selected object's class. For a reference node it looks the class up by id, but
   * only when the reference type is resolved. Otherwise, or with nothing selected, it returns
   * null.
   */
  public InstanceDataItem getSelectedClass()
  {
    InstanceDataItem result = null;
    Item node = getSelectedItem();
    Session object = (Session)nodeToObject.get(node);
    if (object != null)
    {
      result = object.getClassInfo();
    }
    else
    {
      ReferenceInfo reference = (ReferenceInfo)nodeToReference.get(node);
      if ((reference != null) && (reference.getType().isResolved())) {
        result = 
          ((Frontend)getHost().getFrontend()).getViewSettings().getClassInfoById(reference.getClassId());
      }
    }
    return result;
  }
  
  /**
   * Resets every edge to black, then colours red a directed path from the node to the root. If
   * there is none, it colours a path from the root to the node. If neither exists, it shows a
   * message on the event thread and waits for it. A null node or the root only resets the colours.
   */
  public void highlightPath(Item node)
  {
    Graph graph = graphView.getGraph();
    for (EdgeIterator edges = graph.getEdges().edgeIterator(); edges.hasNext(); edges.advance()) {
      graph.getEdgeStyle(edges.next()).setColor(Color.BLACK);
    }
    if ((node == null) || (node.equals(rootNode))) {
      return;
    }
    EdgeList incoming = PathFinder.findPaths(graph, node, rootNode, true, UNIT_WEIGHT);
    if (incoming.size() == 0)
    {
      EdgeList list = PathFinder.findPaths(graph, rootNode, node, true, UNIT_WEIGHT);
      if (list.size() == 0) {
        try
        {
          EventQueue.invokeAndWait(new Runnable()
          {
            @Override
            public void run()
            {
              IconLoader.showMessage(getContext().getHeapContext().getWindow(), "There is no directed path to or from the main object.", 1);
            }
          });
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
          e.printStackTrace();
        }
      } else {
        for (EdgeIterator outgoing = list.edgeIterator(); outgoing.hasNext(); outgoing.advance()) {
          graph.getEdgeStyle(outgoing.next()).setColor(Color.RED);
        }
      }
    }
    else
    {
      for (EdgeIterator incomingEdgeIt = incoming.edgeIterator(); incomingEdgeIt.hasNext(); incomingEdgeIt.advance()) {
        graph.getEdgeStyle(incomingEdgeIt.next()).setColor(Color.RED);
      }
    }
  }
  
  /**
   * Converts each row's node into a path selection from the root. It tries an incoming path to the
   * root first, then an outgoing path from it, then an undirected one. Rows without a node are
   * skipped. The whole method returns null if any path edge lacks a reference, a mixed edge does
   * not touch the current endpoint, or a node has no path at all.
   */
  public java.util.List<ReferenceSelection> buildPathGroups()
  {
    Graph graph = graphView.getGraph();
    ReferencesView view = getContext().getHeapWalker();
    
    java.util.List<ReferenceSelection> paths = new ArrayList();
    // Uses the rows from the last rebuildModel. ReferenceInfo rows are looked up only for INSTANCES
    // references and skipped otherwise.
    for (ObjectReferencePair row : rows)
    {
      java.util.List path = new ArrayList();
      Item item = null;
      if (row.getObject() != null) {
        item = (Item)objectToNode.get(row.getObject());
      } else if (row.getReference().getType() == ReferenceKind.INSTANCES) {
        item = (Item)objectToNode.get(row.getReference());
      }
      if (item != null)
      {
        EdgeList incoming = PathFinder.findPaths(graph, item, rootNode, true, UNIT_WEIGHT);
        if (incoming.size() > 0)
        {
          for (EdgeIterator edges = incoming.edgeIterator(); edges.hasNext();)
          {
            Edge edge = edges.next();
            Session object = (Session)nodeToObject.get(edge.getSource());
            EdgeInfo info = (EdgeInfo)edgeInfo.get(edge);
            if ((info == null) || (info.reference == null)) {
              return null;
            }
            // The node is built from the edge's source session, which is null when the source is a
            // standalone reference node.
            path.add(new IncomingNode(object, info.reference, view));
            edges.advance();
          }
          path.add(new ObjectNode((Session)nodeToObject.get(rootNode), view));
          // The edges run from the item toward the root and the root is appended last, so
          // reversing makes the path start at the root. For example, item A to B to root gives [A,
          // B, root], which becomes [root, B, A].
          Collections.reverse(path);
          paths.add(new ReferenceSelection(ReferenceDirection.INCOMING, path));
        }
        else
        {
          // Outgoing steps are added in order from the root, each named after the edge target.
          EdgeList outgoing = PathFinder.findPaths(graph, rootNode, item, true, UNIT_WEIGHT);
          if (outgoing.size() > 0)
          {
            path.add(new ObjectNode((Session)nodeToObject.get(rootNode), view));
            for (EdgeIterator outgoingEdgeIt = outgoing.edgeIterator(); outgoingEdgeIt.hasNext();)
            {
              Edge edge = outgoingEdgeIt.next();
              Session object = (Session)nodeToObject.get(edge.getTarget());
              EdgeInfo info = (EdgeInfo)edgeInfo.get(edge);
              if ((info == null) || (info.reference == null)) {
                return null;
              }
              path.add(new OutgoingNode(object, info.reference, view));
              outgoingEdgeIt.advance();
            }
            paths.add(new ReferenceSelection(ReferenceDirection.OUTGOING, path));
          }
          else
          {
            // undirected path: follow each edge from the node reached so far
            EdgeList mixed = PathFinder.findPaths(graph, rootNode, item, false, UNIT_WEIGHT);
            if (mixed.size() > 0)
            {
              path.add(new ObjectNode((Session)nodeToObject.get(rootNode), view));
              Item endpoint = rootNode;
              for (EdgeIterator mixedEdges = mixed.edgeIterator(); mixedEdges.hasNext();)
              {
                Edge edge = mixedEdges.next();
                EdgeInfo info = (EdgeInfo)edgeInfo.get(edge);
                if ((info == null) || (info.reference == null)) {
                  return null;
                }
                // The undirected path may use edges against their direction. An edge leaving the
                // endpoint is an outgoing step and one entering it is an incoming step, and either
                // way the endpoint moves to the far end. For example, root to X and then Y to X
                // gives Outgoing(X) and then Incoming(Y).
                if (edge.getSource().equals(endpoint))
                {
                  Session object = (Session)nodeToObject.get(edge.getTarget());
                  path.add(new OutgoingNode(object, info.reference, view));
                  endpoint = edge.getTarget();
                }
                else if (edge.getTarget().equals(endpoint))
                {
                  Session object = (Session)nodeToObject.get(edge.getSource());
                  path.add(new IncomingNode(object, info.reference, view));
                  endpoint = edge.getSource();
                }
                else
                {
                  return null;
                }
                mixedEdges.advance();
              }
              paths.add(new ReferenceSelection(ReferenceDirection.MIXED, path));
            }
            else
            {
              return null;
            }
          }
        }
      }
    }
    return paths;
  }
  
  // every edge counts as one step in path searches
  private static final NodeFilter UNIT_WEIGHT = new WeightFunction()
  {
    @Override
    public double weight(Object edge)
    {
      // Returns the same cost for every edge, so path searches find the path with the fewest
      // edges.
      return 1.0D;
    }
  };
  
  /**
   * The label is shown on the edge and compared when checking for duplicate edges. The reference
   * is what path building reads back.
   */
  private static class EdgeInfo { String label;
    ReferenceInfo reference;
    
    private EdgeInfo(String label, ReferenceInfo reference)
    {
      this.label = label;
      this.reference = reference;
    }
  }
}
