/*
 * Wraps another layouter so that each edge with bends is split into a chain of small square bend
 * nodes and connecting segment edges before that layouter runs, and its path is rebuilt from the
 * bend nodes' centers afterwards. insertBendNodes fills edgeBends (replaced edge to its bend
 * nodes) and edgeSources (segment to replaced edge), and swaps the defaults and scope providers
 * for mappers that answer for a segment through its replaced edge. restoreBends reads those maps,
 * so it must follow insertBendNodes on the same graph. It then reinstalls the saved providers and
 * clears all shared state.
 */
package com.welneria.obf.bend;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.util.Mapper;
import com.welneria.obf.graph.geom.Distance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Replaces the bends of each edge by small helper nodes connected through edge segments,
 * runs the wrapped layout and afterwards restores the edge bends from the positions of
 * the helper nodes, which are then removed again.
 */
public class BendConverter implements LayoutStage
{
  /**
   * Wrapped layouter; while null, doLayout leaves the graph untouched and isApplicable returns
   * true.
   */
  private Layouter layout;
  /**
   * Side length of each bend node; the constructor rejects negative values and zero is allowed.
   */
  private double bendSize;
  /**
   * Providers found on the graph before insertBendNodes replaced them; restoreBends puts each back
   * and nulls the field.
   */
  private NodeFilter nodeDefaults;
  private NodeFilter edgeDefaults;
  private NodeFilter nodeLabelDefaults;
  private NodeFilter labelDefaults;
  private NodeFilter sourceMapper;



  /**
   * Replaced edge to the ordered set of its bend nodes, filled in bend order; null outside a
   * layout run.
   */
  private Map edgeBends;
  /**
   * Segment edge to the edge it replaced; keys not in this map are ordinary edges.
   */
  private Map edgeSources;
  private boolean mapLabels;
  private boolean mapEdges;
  private boolean mapNodes;

  /**
   * Key of an optional provider whose accept decides, per edge, whether its bends are converted at
   * all.
   */
  public static final Object SCOPE_KEY = "y.layout.BendConverter#SCOPE_DPKEY";
  /**
   * Key of the provider that gets wrapped so segments are accepted exactly when their replaced
   * edge is.
   */
  Object scope;
  
  public BendConverter() {
    this(1.0D);
  }
  
  public BendConverter(double size)
  {
    if (size < 0 ) {
      throw new IllegalArgumentException("Size must be non-negative");
    }
    bendSize = size;
    mapLabels = true;
    mapEdges = true;
    mapNodes = true;
    scope = Layouter.DEFAULT_SCOPE;
  }


  public boolean isApplicable(Diagram graph)
  {
    return (layout == null) || (layout.isApplicable(graph));
  }

  
  public void doLayout(Diagram graph)
  {
    if (layout != null) {
      // restoreBends depends on the maps filled here, so these three calls must stay in this
      // order.
      insertBendNodes(graph);
      layout.doLayout(graph);
      restoreBends(graph);
    }
  }
  
  protected void insertBendNodes(Diagram graph)
  {
    int flag = Diagram.FLAG;
        
    edgeBends = new HashMap();
    edgeSources = new HashMap();
    
    // When no such provider is present, every edge with bends is converted.
    NodeFilter scopeMapper = graph.getDataProvider(SCOPE_KEY);
    
    for (EdgeIterator eit = graph.getEdges(); eit.hasNext(); )
    {
      Edge e = eit.edge();

      if ( scopeMapper != null )
      {
        if ( scopeMapper.accept( e ) == false )
        {
          // The loop header does not advance the iterator, so a skipped edge must advance it here.
          eit.next();
          if(flag != 0)break;
          continue;
        }
      }

      EdgeLayout eip = graph.getEdgeLayout(e);

      int bendCount = eip.bendCount();
      // Edges without bends are neither replaced nor recorded, so restoreBends never touches them.
      if (bendCount > 0) {
        ItemSet bends = new ItemSet();
        edgeBends.put(e, bends);

        // last is where the next segment starts: the source first, then each newly created bend
        // node.
        Item last = e.sourceItem();
        
        for (int cnt = 0; cnt < bendCount; cnt++)
        {
          Distance point = eip.bendAt(cnt);

          Item dummy = graph.createNode();
          NodeMetrics ri = graph.getNodeLayout(dummy);
          
          bends.add(dummy);          

          ri.setSize(bendSize, bendSize);
          // The location is the top-left corner, so half the size is subtracted to center the node
          // on the bend; size 1 at bend (10, 20) gives (9.5, 19.5).
          ri.setLocation(point.x - bendSize * 0.5D, point.y - bendSize * 0.5D);

          Edge n = graph.createEdge(last, dummy);
          edgeSources.put(n, e);

          last = dummy;

          if(flag != 0)break;
        }
        

        // Closing segment from the last bend node to the target, so n bends give n + 1 segments.
        Edge tmp = graph.createEdge(last, e.targetItem());
        edgeSources.put(tmp, e);

        EdgeLayout topBotEip = graph.getEdgeLayout(tmp);
        // The original source offset goes onto the closing segment and the target offset onto the
        // first bend node's getEdge(); restoreBends reads them back through the bend nodes'
        // getPartnerEdge and getEdge.
        topBotEip.setSourceOffset(eip.getSourceOffset());
        graph.getEdgeLayout(bends.first().getEdge()).setTargetOffset(eip.getTargetOffset());
        
        // The hook runs while the converted edge still exists in the graph.
        onBendsCreated(graph, e, bends);
        
        
        // Removed only after its layout, offsets and the hook have been used.
        graph.removeEdge(e);
      }
      
      eit.next();
      if(flag != 0)break;
    }


    nodeDefaults = graph.getDataProvider(DataKeys.NODE_DEFAULTS);
    // The node and edge defaults wrappers depend on isMapEdges, the two label defaults wrappers on
    // isMapNodes and the scope wrapper on isMapLabels.
    NodeFilter tmp; if ((nodeDefaults != null) && (isMapEdges())) {
      tmp = new Mapper()
      {
        // Non-segments pass straight to the saved provider; a segment gets its replaced edge's
        // value only when isSourceUnbent holds, otherwise null.
        public Object map(Object key) {
          Object source = edgeSources.get(key);
          if (source == null) {
            return nodeDefaults.map(key);
          }
          
          Edge e = (Edge)key;
          if (isSourceUnbent(e, edgeSources)) {
            return nodeDefaults.map(source);
          }
          return null;
        }
        
      };
      graph.setDataProvider(DataKeys.NODE_DEFAULTS, tmp);
    }
    
    edgeDefaults = graph.getDataProvider(DataKeys.EDGE_DEFAULTS);
    if ((edgeDefaults != null) && (isMapEdges())) {
      tmp = new Mapper()
      {
        // Same scheme as above, but a segment gets the replaced edge's value only when
        // isTargetUnbent holds.
        public Object map(Object key) {
          Object source = edgeSources.get(key);
          if (source == null) {
            return edgeDefaults.map(key);
          }
          
          Edge e = (Edge)key;
          if (isTargetUnbent(e, edgeSources)) {
            return edgeDefaults.map(source);
          }
          return null;
        }
        
      };
      graph.setDataProvider(DataKeys.EDGE_DEFAULTS, tmp);
    }
    
    nodeLabelDefaults = graph.getDataProvider(DataKeys.NODE_LABEL_DEFAULTS);
    if ((nodeLabelDefaults != null) && (isMapNodes())) {
      tmp = new Mapper()
      {
        public Object map(Object key) {
          Object source = edgeSources.get(key);
          if (source == null) {
            return nodeLabelDefaults.map(key);
          }
          
          Edge e = (Edge)key;
          if (isSourceUnbent(e, edgeSources)) {
            return nodeLabelDefaults.map(source);
          }
          
          return null;
        }
        
      };
      graph.setDataProvider(DataKeys.NODE_LABEL_DEFAULTS, tmp);
    }
    
    labelDefaults = graph.getDataProvider(DataKeys.LABEL_DEFAULTS);
    if ((labelDefaults != null) && (isMapNodes())) {
      tmp = new Mapper()
      {
        public Object map(Object key) {
          Object source = edgeSources.get(key);
          if (source == null) {
            return labelDefaults.map(key);
          }
          
          Edge e = (Edge)key;
          if (isTargetUnbent(e, edgeSources)) {
            return labelDefaults.map(source);
          }
          return null;
        }
        
      };
      graph.setDataProvider(DataKeys.LABEL_DEFAULTS, tmp);
    }
    
    sourceMapper = graph.getDataProvider(getScope());
    if ((sourceMapper != null) && (isMapLabels())) {
      tmp = new Mapper()
      {
        // A segment is accepted exactly when its replaced edge is; other keys go to the saved
        // provider.
        public boolean accept(Object key) {
          Object source = edgeSources.get(key);
          if (source != null) {
            return sourceMapper.accept(source);
          }
          return sourceMapper.accept(key);
        }
      };
      graph.setDataProvider(getScope(), tmp);
    }
  }
  
  protected void restoreBends(Diagram graph)
  {
    int flag = Diagram.FLAG;
        
    for (Iterator bit = edgeBends.entrySet().iterator(); bit.hasNext(); ) {
      Map.Entry entry = (Map.Entry)bit.next();
      Edge e = (Edge)entry.getKey();
      // Any bends on the edge are cleared; the new path comes only from the bend nodes.
      graph.clearEdgeBends(e);

      EdgeLayout eip = graph.getEdgeLayout((Edge)entry.getKey());
      ItemSet bends = (ItemSet)entry.getValue();

      ItemList path = new ItemList();
      
      Item bot = bends.first();
      Item top = bends.last();
      // Both offsets are read before the loop, because it removes the bend nodes these segments
      // are reached through.
      Distance sourceSpot = graph.getEdgeLayout(top.getPartnerEdge()).getSourceOffset();
      
      Distance targetSpot = graph.getEdgeLayout(bot.getEdge()).getTargetOffset();

      // The path is seeded through setPoint with the offset of the first bend node's getEdge()
      // before any center is added.
      path.setPoint(graph.getEdgeOffset(bot.getEdge()));

      for (ItemIterator it = bends.itemIterator(); it.hasNext();) {
        bot = it.current();
        NodeMetrics ni = graph.getNodeLayout(bot);
        // Center is location plus half the size, so a node left at (9.5, 19.5) with size 1 yields
        // the bend (10, 20) again.
        path.add(new Distance(ni.getX() + 0.5D * ni.getWidth(), ni.getY() + 0.5D * ni.getHeight()));
        
        path.setPoint(graph.getEdgeOffset(bot.getPartnerEdge()));
        
        // Removed only after its center and partner edge offset have been read.
        graph.removeNode(bot);
        
        it.next();
        if(flag != 0)break;
      }
      
      eip.setTargetOffset(targetSpot);
      eip.setSourceOffset(sourceSpot);
      
      graph.setEdgePath(e, path);
      

      if(flag != 0)break;
    }
    
    Object scopeKey = getScope();
    // The scope provider is removed even if none was saved; the saved one is reinstalled only when
    // present.
    graph.removeDataProvider(scopeKey);
    if (sourceMapper != null) {
      graph.setDataProvider(scopeKey, sourceMapper);
    }
    sourceMapper = null;
    


    graph.removeDataProvider(DataKeys.NODE_DEFAULTS);
    if (nodeDefaults != null) {
      graph.setDataProvider(DataKeys.NODE_DEFAULTS, nodeDefaults);
    }
    nodeDefaults = null;
    
    graph.removeDataProvider(DataKeys.EDGE_DEFAULTS);
    if (edgeDefaults != null) {
      graph.setDataProvider(DataKeys.EDGE_DEFAULTS, edgeDefaults);
    }
    edgeDefaults = null;
    
    graph.removeDataProvider(DataKeys.NODE_LABEL_DEFAULTS);
    if (nodeLabelDefaults != null) {
      graph.setDataProvider(DataKeys.NODE_LABEL_DEFAULTS, nodeLabelDefaults);
    }
    nodeLabelDefaults = null;
    
    graph.removeDataProvider(DataKeys.LABEL_DEFAULTS);
    if (labelDefaults != null) {
      graph.setDataProvider(DataKeys.LABEL_DEFAULTS, labelDefaults);
    }
    labelDefaults = null;
    
    // Dropping the maps ends the run; a new insertBendNodes must precede another restoreBends.
    edgeSources = null;
    edgeBends = null;
  }
  
  /**
   * True unless e's source has degree 1 and that node's getEdge() is a segment in sources.
   */
  private boolean isSourceUnbent(Edge e, Map sources)
  {
    return (e.sourceItem().getDegree() != 1) || (sources.get(e.sourceItem().getEdge()) == null);
  }
  

  /**
   * True unless e's target has degree 1 and that node's getPartnerEdge() is a segment in sources.
   */
  private boolean isTargetUnbent(Edge e, Map sources)
  {
    return (e.targetItem().getDegree() != 1) || (sources.get(e.targetItem().getPartnerEdge()) == null);
  }
  

  /**
   * Hook for subclasses, called once per converted edge with its bend nodes in bend order; does
   * nothing here.
   */
  protected void onBendsCreated(Diagram graph, Edge converted, ItemSet bendNodes) {}
  

  public Layouter getLayout()
  {
    return layout;
  }
  

  public void setLayout(Layouter layout)
  {
    this.layout = layout;
  }
  

  public boolean isMapNodes()
  {
    return mapNodes;
  }
  

  public void setMapNodes(boolean mapNodes)
  {
    this.mapNodes = mapNodes;
  }
  

  public boolean isMapEdges()
  {
    return mapEdges;
  }
  

  public void setMapEdges(boolean mapEdges)
  {
    this.mapEdges = mapEdges;
  }
  

  public boolean isMapLabels()
  {
    return mapLabels;
  }
  

  public void setMapLabels(boolean mapLabels)
  {
    this.mapLabels = mapLabels;
  }


  public Object getScope()
  {
    return scope;
  }
  

  public void setScope(Object scopeDpKey)
  {
    // Rejected because restoreBends uses the scope as a provider key.
    if (scopeDpKey == null) {
      throw new IllegalArgumentException("null");
    }
    scope = scopeDpKey;
  }
}
