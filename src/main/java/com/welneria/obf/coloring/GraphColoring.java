/*
 * Colors registers by building a conflict graph over their vertices and committing vertices in an
 * order that a subclass supplies through buildOrder. colorGraph drives a run: it installs a
 * GraphAllocator weighted from COST_TABLE unless in MODE_FIFTH, and initGraph creates one
 * conflict-graph item per register vertex. collectConstraints then sorts GraphEdge entries so that
 * EdgeComparator, called by the sort on entry pairs, adds conflict edges and costs. With bundling
 * on, createBundles splits the graph into connected components and each one is colored alone.
 * nodeInfo, nodeToVertex and vertexIndex are shared state, filled by initGraph.
 */
package com.welneria.obf.coloring;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.EdgeIterator;
import com.welneria.obf.graph.base.EdgeList;
import com.welneria.obf.graph.base.IndexMap;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemList;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.base.NodeLookup;
import com.welneria.obf.graph.base.ObjectIterator;
import com.welneria.obf.graph.util.GraphFactory;
import com.welneria.obf.graph.util.Log;
import com.welneria.obf.graph.util.Stopwatch;
import com.welneria.obf.graph.algo.Partitions;
import com.welneria.obf.graph.geom.CostSource;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.geom.LabelBox;
import com.welneria.obf.graph.geom.LabelInfo;
import com.welneria.obf.graph.geom.Proximity;
import com.welneria.obf.graph.geom.Sorter;
import com.welneria.obf.graph.bend.Attachment;
import com.welneria.obf.graph.bend.border.ItemFilter;
import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.bend.EdgeAttachment;
import com.welneria.obf.graph.bend.NodeAttachment;
import com.welneria.obf.graph.bend.Solver;
import com.welneria.obf.graph.bend.Vertex;

import java.util.HashMap;
import java.util.Map;

public abstract class GraphColoring extends ColoringBase
{
	/**
	 * Wraps one constraint source for collectConstraints: a diagram node (KIND_PLAIN), one segment
	 * of a diagram edge path (KIND_PAIR), or a register vertex (KIND_NODE) with the diagram item
	 * its attachment names, which may be null.
	 */
	static class GraphEdge implements CostSource
	{

		/**
		 * Used for plain and pair entries, so node stays null and getNode returns null for them.
		 */
		GraphEdge(Object obj, CostSource costsource, byte byte0)
		{
			target = obj;
			cost = costsource;
			kind = byte0;
			node = null;
		}

		/**
		 * Node entries take their cost source from the vertex, so vertex must not be null here.
		 */
		GraphEdge(Object obj, Vertex vertex, byte byte0)
		{
			target = obj;
			node = vertex;
			cost = vertex.getCostSource();
			kind = byte0;
		}

		public Object getTarget()
		{
			return target;
		}

		public CostSource getCost()
		{
			return cost;
		}

		public byte getKind()
		{
			return kind;
		}

		public Vertex getNode()
		{
			return node;
		}

		/**
		 * For KIND_PAIR entries the cost is a LabelInfo built from two consecutive path points.
		 */
		public LabelBox getCostInfo()
		{
			return cost.getCostInfo();
		}

		private Object target;
		private CostSource cost;
		private byte kind;
		private Vertex node;
		static final byte KIND_PLAIN = 0;
		static final byte KIND_PAIR = 1;
		static final byte KIND_NODE = 2;
	}

	/**
	 * Holds one connected component of the conflict graph: its nodes, the edges recorded for it
	 * and the registers whose nodes lie in it; createBundles fills it.
	 */
	class Bundle
	{

		public void addNode(Item item)
		{
			nodes.add(item);
		}

		public void addEdge(Edge edge)
		{
			edges.add(edge);
		}

		public void addMember(Register register)
		{
			members.add(register);
		}

		public String toString()
		{
			int flag = interruptFlag;
			Register aregister[] = getMembers();
			StringBuffer stringbuffer = new StringBuffer();
			for(int i = 0; i < aregister.length;)
			{
				stringbuffer.append((new StringBuffer()).append(aregister[i].toString()).append("\n").toString());
				if(flag != 0)
					break;
				i++;
			}

			return stringbuffer.toString();
		}

		/**
		 * Members come back in the order addMember was called, which follows the register array
		 * passed to createBundles.
		 */
		public Register[] getMembers()
		{
			int flag = interruptFlag;
			Register aregister[] = new Register[members.size()];
			int i = 0;
			for(ObjectIterator objectiterator = members.iterator(); objectiterator.hasNext();)
			{
				if(flag != 0)
					return aregister;
				aregister[i++] = (Register)objectiterator.current();
				objectiterator.next();
				if(flag != 0)
					break;
			}

			return aregister;
		}

		/**
		 * Rewrites vertexIndex so each node maps to its register's position among this bundle's
		 * members instead of in the full register array; assignColors indexes the member array
		 * with these values. Example: registers r0, r1, r2 with r0 and r2 bundled together give
		 * r2's nodes index 1, matching getMembers()[1].
		 */
		public void assignIndices()
		{
			int flag = interruptFlag;
			int i = 0;
			for(ObjectIterator objectiterator = members.iterator(); objectiterator.hasNext();)
			{
				for(ObjectIterator objectiterator1 = ((Register)objectiterator.current()).getNodes().iterator(); objectiterator1.hasNext();)
				{
					Vertex vertex = (Vertex)objectiterator1.current();
					Item item = (Item)nodeToVertex.get(vertex);
					vertexIndex.put(item, i);
					objectiterator1.next();
					if(flag != 0)
						return;
				}

				i++;
				objectiterator.next();
				if(flag != 0)
					break;
			}

		}

		/**
		 * Afterwards the conflict graph holds only this bundle's nodes and the edges recorded
		 * through addEdge.
		 */
		public void unregister()
		{
			int flag = interruptFlag;
			for(ItemIterator itemiterator = conflictGraph.nodes(); itemiterator.hasNext();)
			{
				conflictGraph.removeNode(itemiterator.current());
				itemiterator.next();
				if(flag != 0)
					break;
			}

			// Nodes are restored before edges so each restored edge finds both ends present.
			for(ItemIterator itemiterator1 = nodes.iterator(); itemiterator1.hasNext();)
			{
				conflictGraph.restoreNode(itemiterator1.current());
				itemiterator1.next();
				if(flag != 0)
					break;
			}

			for(EdgeIterator edgeiterator = edges.iterator(); edgeiterator.hasNext();)
			{
				conflictGraph.restoreEdge(edgeiterator.edge());
				edgeiterator.next();
				if(flag != 0)
					break;
			}

		}

		private ItemSet nodes;
		private EdgeList edges;
		private ItemList members;

		public Bundle()
		{
			nodes = new ItemSet();
			edges = new EdgeList();
			members = new ItemList();
		}
	}

	public double getRatio()
	{
		return ratio;
	}

	/**
	 * Clamps to the range 0 to 1; for example 1.7 becomes 1.0 and -0.2 becomes 0.0.
	 */
	public void setRatio(double d)
	{
		int flag = interruptFlag;
		if(d > 1.0D)
		{
			ratio = 1.0D;
			if(flag == 0)
				return;
		}
		if(d < 0.0D)
		{
			ratio = 0.0D;
			if(flag == 0)
				return;
		}
		ratio = d;
	}

	public byte getMode()
	{
		return mode;
	}

	/**
	 * MODE_FIFTH turns bundling off and every other value turns it on; COST_TABLE has rows only
	 * for modes below MODE_FIFTH, so the table lookups need such a mode.
	 */
	public void setMode(byte byte0)
	{
		mode = byte0;
		if(byte0 == MODE_FIFTH)
		{
			bundleMode = false;
			if(interruptFlag == 0)
				return;
		}
		bundleMode = true;
	}

	/**
	 * The allocator and baseEnabled in effect on entry are saved and put back in the finally
	 * block, even when coloring throws.
	 */
	void colorGraph(Diagram diagram, Register aregister[])
	{
		int flag = interruptFlag;
		graph = diagram;
		nodeToVertex = new HashMap();
		exclusions = new ItemFilter(diagram);
		Solver solver = getAllocator();
		boolean flag1 = baseEnabled;
		try
		{
			// Installs a GraphAllocator, which addPreference and addRetainEdge cast getAllocator()
			// to in the same modes.
			if(mode != MODE_FIFTH)
				setAllocator(createAllocator(aregister));
			initGraph(aregister);
			if(bundleMode)
			{
				Bundle abundle[] = createBundles(aregister);
				for(int i = 0; i < abundle.length;)
				{
					// unregister must come first so buildOrder sees only this bundle's part of the
					// conflict graph, and assignIndices must precede assignColors because that
					// indexes the bundle's own member array.
					abundle[i].unregister();
					abundle[i].assignIndices();
					Register aregister1[] = abundle[i].getMembers();
					ItemSet itemset = buildOrder(aregister1);
					assignColors(aregister1, itemset);
					i++;
					if(flag != 0)
						return;
				}

			}
			else
			{
				ItemSet itemset1 = buildOrder(aregister);
				assignColors(aregister, itemset1);
			}
			// Disposal happens only on normal completion, while the finally block still restores
			// the allocator.
			conflictGraph.dispose();
			graph = null;
		}
		finally
		{
			setAllocator(solver);
			baseEnabled = flag1;
			exclusions.release();
		}
	}

	/**
	 * The size measure is nodes plus edges plus i; with interruptFlag zero, above 5000 adds
	 * penalty 20, 1001 to 5000 adds 10, otherwise 5. Example: 800 nodes, 300 edges and i of 0 give
	 * 1100, so penalty 10.
	 */
	void configureHeuristic(Diagram diagram, NodeFilter nodefilter, int i)
	{
		int flag = interruptFlag;
		Heuristic heuristic = new Heuristic();
		int j = diagram.nodeCount() + diagram.edgeCount() + i;
		penalty:
		{
			if(j > 5000)
			{
				heuristic.addPenalty(20D);
				if(flag == 0)
					break penalty;
			}
			if(j > 1000)
			{
				heuristic.addPenalty(10D);
				if(flag != 0)
					heuristic.addPenalty(5D);
			}
			else
			{
				heuristic.addPenalty(5D);
			}
		}
		heuristic.setThreshold(35D);
		heuristic.setScale(5D);
		heuristic.setAggressive(true);
		heuristic.setConservative(true);
		heuristic.setBundling(mode == MODE_FIRST || mode == MODE_FIFTH);
		heuristic.apply(diagram, nodefilter);
	}

	/**
	 * The maps must exist before mapNodes fills them, and nodes must be mapped before
	 * buildConflictEdges, whose comparator looks vertices up in nodeToVertex.
	 */
	void initGraph(Register aregister[])
	{
		conflictGraph = new LayoutFlags();
		edgeCosts = conflictGraph.createNodeLookup();
		nodeInfo = conflictGraph.createIndexMap();
		vertexIndex = conflictGraph.createIndexMap();
		mapNodes(aregister);
		buildConflictEdges();
	}

	/**
	 * Temporary helper items tie all nodes of one register together, so Partitions.count puts them
	 * in one component even without conflict edges. Each component becomes a Bundle, each register
	 * joins the bundle of its nodes, and the helpers are removed again before returning.
	 */
	private Bundle[] createBundles(Register aregister[])
	{
		int flag = interruptFlag;
		IndexMap indexmap = conflictGraph.createIndexMap();
		Item aitem[] = new Item[aregister.length];
		// one helper node per register, linked to all nodes of that register
		for(int i = 0; i < aregister.length;)
		{
			Item item1 = conflictGraph.createItem();
			aitem[i] = item1;
			indexmap.setFlag(item1, true);
			i++;
			if(flag != 0)
				break;
		}

		// Links each non-helper node to the helper of its register; vertexIndex still holds
		// indices into the full register array at this point.
		ItemIterator itemiterator = conflictGraph.nodes();
		int i1;
		do
		{
			if(!itemiterator.hasNext())
			{
				i1 = conflictGraph.nodeCount();
				break;
			}
			Item item = itemiterator.current();
			i1 = indexmap.contains(item) ? 1 : 0;
			if(flag != 0)
				break;
			if(i1 == 0)
			{
				int k = vertexIndex.indexOf(item);
				conflictGraph.connect(aitem[k], item);
			}
			itemiterator.next();
			if(flag != 0)
			{
				i1 = conflictGraph.nodeCount();
				break;
			}
		} while(true);
		// Sized by the node count including helpers, this array receives one component number per
		// node.
		IndexMap indexmap1 = GraphFactory.createIndexMap(new int[i1]);
		int j = Partitions.count(conflictGraph, indexmap1);
		Bundle abundle[] = new Bundle[j];
		for(int l = 0; l < j; l++)
		{
			abundle[l] = new Bundle();
			if(flag != 0)
				break;
		}

		// ai maps a register index to its component; a register with no nodes keeps 0 and joins
		// the first bundle.
		int ai[] = new int[aregister.length];
		ItemIterator itemiterator1 = conflictGraph.nodes();
		do
		{
			if(!itemiterator1.hasNext())
				break;
			Item item2 = itemiterator1.current();
			int i3 = indexmap.contains(item2) ? 1 : 0;
			if(flag != 0)
				break;
			if(i3 == 0)
			{
				int i2 = indexmap1.indexOf(item2);
				ai[vertexIndex.indexOf(item2)] = i2;
				abundle[i2].addNode(item2);
				EdgeIterator edgeiterator = item2.edges();
				do
				{
					if(!edgeiterator.hasNext())
						break;
					Edge edge = edgeiterator.edge();
					int k1 = indexmap1.indexOf(edge.otherEnd());
					if(flag != 0)
						break;
					// An edge is recorded only when its other end lies in the same component as
					// this node.
					if(k1 == i2)
						abundle[i2].addEdge(edge);
					edgeiterator.next();
					if(flag != 0)
						break;
				} while(true);
			}
			itemiterator1.next();
			if(flag != 0)
				break;
		} while(true);
		conflictGraph.resetIndices(indexmap);
		for(int j1 = 0; j1 < aregister.length;)
		{
			Register register = aregister[j1];
			Bundle bundle = abundle[ai[j1]];
			bundle.addMember(register);
			j1++;
			if(flag != 0)
				break;
		}

		for(int k2 = 0; k2 < aitem.length;)
		{
			conflictGraph.removeItem(aitem[k2]);
			k2++;
			if(flag != 0)
				break;
		}

		return abundle;
	}

	abstract ItemSet buildOrder(Register aregister[]);

	/**
	 * A register counts as colored once any of its nodes appears in itemset, so a register with
	 * two nodes of which only one is ordered is still not spilled. Registers with no ordered node
	 * are spilled afterwards.
	 */
	void assignColors(Register aregister[], ItemSet itemset)
	{
		int flag = interruptFlag;
		for(ItemIterator itemiterator = itemset.iterator(); itemiterator.hasNext();)
		{
			int i = vertexIndex.indexOf(itemiterator.current());
			Register register = aregister[i];
			Vertex vertex = (Vertex)nodeInfo.getObject(itemiterator.current());
			vertex.commit();
			register.setColored(true);
			itemiterator.next();
			if(flag != 0)
				break;
		}

		for(int j = 0; j < aregister.length;)
		{
			if(!aregister[j].isColored())
				aregister[j].spill();
			j++;
			if(flag != 0)
				break;
		}

	}

	/**
	 * For each vertex, one conflict-graph item is created and linked both ways: nodeInfo maps item
	 * to vertex, nodeToVertex maps vertex to item, and vertexIndex maps item to the register's
	 * index. A register with a null node list adds nothing but still keeps its index; a vertex
	 * listed twice keeps only its last item in nodeToVertex.
	 */
	void mapNodes(Register aregister[])
	{
		int flag = interruptFlag;
		for(int i = 0; i < aregister.length;)
		{
			ItemList itemlist = aregister[i].getNodes();
			if(itemlist != null)
			{
				ObjectIterator objectiterator = itemlist.iterator();
				do
				{
					if(!objectiterator.hasNext())
						break;
					Vertex vertex = (Vertex)objectiterator.current();
					Item item = conflictGraph.createItem();
					nodeInfo.setObject(item, vertex);
					nodeToVertex.put(vertex, item);
					vertexIndex.put(item, i);
					objectiterator.next();
					if(flag != 0)
						break;
				} while(true);
			}
			i++;
			if(flag != 0)
				break;
		}

	}

	protected void buildConflictEdges()
	{
		Stopwatch stopwatch = new Stopwatch();
		Log.log(this, "create edges in conflict graph");
		collectConstraints(graph);
		Log.log(this, (new StringBuffer()).append("Time: ").append(stopwatch).toString());
	}

	/**
	 * Each node's weight is its spill cost minus its vertex size; spill cost 12 and size 4 give 8.
	 */
	protected IndexMap computeSpillWeights()
	{
		int flag = interruptFlag;
		IndexMap indexmap = conflictGraph.createIndexMap();
		for(ItemIterator itemiterator = conflictGraph.nodes(); itemiterator.hasNext();)
		{
			Item item = itemiterator.current();
			Vertex vertex = (Vertex)nodeInfo.getObject(item);
			if(flag != 0)
				return indexmap;
			indexmap.setValue(item, spillCost(vertex) - vertex.getSize());
			itemiterator.next();
			if(flag != 0)
				break;
		}

		return indexmap;
	}

	/**
	 * Collects GraphEdge entries for diagram nodes, diagram edge segments and register vertices,
	 * then sorts them. EdgeComparator returns nothing and does its work on each pair the sort
	 * compares, so the constraints added depend on which pairs Sorter visits.
	 */
	private void collectConstraints(Diagram diagram)
	{
		int flag = interruptFlag;
		ItemList itemlist = new ItemList();
		ItemIterator itemiterator = diagram.nodes();
		do
		{
			if(!itemiterator.hasNext())
				break;
			Item item = itemiterator.current();
			itemlist.add(new GraphEdge(item, diagram.getNodeCost(item), GraphEdge.KIND_PLAIN));
			itemiterator.next();
			if(flag != 0)
				break;
		} while(true);
		EdgeIterator edgeiterator = diagram.edges();
		do
		{
			if(!edgeiterator.hasNext())
				break;
			Edge edge = edgeiterator.edge();
			if(flag != 0)
				break;
			// one segment per pair of consecutive points of the edge path
			ObjectIterator objectiterator = diagram.pointsOf(edge).iterator();
			// The first point is read before hasNext is checked, so each edge path needs at least
			// one point; an edge with 4 points yields 3 pair entries.
			Distance distance = (Distance)objectiterator.current();
			objectiterator.next();
			while(objectiterator.hasNext())
			{
				Distance distance1 = (Distance)objectiterator.current();
				itemlist.add(new GraphEdge(edge, new LabelInfo(distance, distance1), GraphEdge.KIND_PAIR));
				distance = distance1;
				objectiterator.next();
				if(flag != 0)
					break;
			}

			edgeiterator.next();
			if(flag != 0)
				break;
		} while(true);
		ItemIterator itemiterator1 = conflictGraph.nodes();
		do
		{
			if(!itemiterator1.hasNext())
				break;
			Vertex vertex = (Vertex)nodeInfo.getObject(itemiterator1.current());
			Attachment attachment = vertex.getKind();
			if(flag != 0)
				return;
			// A vertex attached to a diagram edge targets that edge, one attached to a diagram
			// node targets that node, and any other vertex gets a null target.
			target:
			{
				if(attachment instanceof EdgeAttachment)
				{
					Edge edge1 = diagram.edgeOf((EdgeAttachment)attachment);
					itemlist.add(new GraphEdge(edge1, vertex, GraphEdge.KIND_NODE));
					if(flag == 0)
						break target;
				}
				if(attachment instanceof NodeAttachment)
				{
					Item item1 = diagram.nodeOf((NodeAttachment)attachment);
					itemlist.add(new GraphEdge(item1, vertex, GraphEdge.KIND_NODE));
					if(flag == 0)
						break target;
				}
				itemlist.add(new GraphEdge(null, vertex, GraphEdge.KIND_NODE));
			}
			itemiterator1.next();
			if(flag != 0)
				break;
		} while(true);
		Sorter.sort(itemlist, new EdgeComparator());
	}

	/**
	 * Column 2 is read only here and is not passed to the allocator in createAllocator.
	 */
	double getCostFactor()
	{
		return COST_TABLE[mode][2];
	}

	Solver createAllocator(Register aregister[])
	{
		GraphAllocator graphallocator = new GraphAllocator(aregister, graph);
		graphallocator.setWeight0(COST_TABLE[mode][0]);
		graphallocator.setWeight1(COST_TABLE[mode][1]);
		graphallocator.setWeight4(COST_TABLE[mode][4]);
		graphallocator.setWeight3(COST_TABLE[mode][3]);
		graphallocator.setWeight5(COST_TABLE[mode][5]);
		graphallocator.setWeight6(COST_TABLE[mode][6]);
		// With baseEnabled, the previously installed allocator becomes the base, blended by ratio.
		if(baseEnabled)
		{
			graphallocator.setBase(getAllocator());
			graphallocator.setRatio(ratio);
		}
		return graphallocator;
	}

	/**
	 * Stores the distance between the two vertex positions as the cost of their conflict edge.
	 */
	protected void addInterferenceCost(Vertex vertex, Vertex vertex1, Edge edge)
	{
		if(mode != MODE_FIFTH)
		{
			double d = PositionMetric.distance(vertex.getPosition(), vertex1.getPosition());
			edgeCosts.setCost(edge, d);
		}
	}

	/**
	 * A preference is added only when the diagram node is not excluded and the vertex position is
	 * within 0.001 of the node's label box.
	 */
	protected void addPreference(Vertex vertex, Item item, LabelBox labelbox)
	{
		if(mode != MODE_FIFTH)
			if(exclusions == null || !exclusions.excludes(item))
				if(Proximity.isNear(vertex.getPosition(), labelbox, 0.001D))
					((GraphAllocator)getAllocator()).addPreferenceEdge(vertex, item, labelbox);
	}

	protected void addRetainEdge(Vertex vertex, Edge edge, LabelInfo labelinfo)
	{
		if(mode != MODE_FIFTH)
			if(Proximity.isNearInfo(vertex.getPosition(), labelinfo, 0.001D))
				((GraphAllocator)getAllocator()).addRetainCost(vertex, edge, labelinfo);
	}

	public static final byte MODE_FIRST = 0;
	public static final byte MODE_SECOND = 1;
	public static final byte MODE_THIRD = 2;
	public static final byte MODE_FOURTH = 3;
	public static final byte MODE_FIFTH = 4;
	private byte mode;
	private boolean bundleMode;
	private ItemFilter exclusions;
	private double ratio;
	protected Diagram graph;
	protected LayoutFlags conflictGraph;
	protected IndexMap nodeInfo;
	protected Map nodeToVertex;
	protected IndexMap vertexIndex;
	/**
	 * Holds per-edge costs in the conflict graph, set by addInterferenceCost.
	 */
	NodeLookup edgeCosts;
	private static final byte WEIGHT_COL_0 = 0;
	private static final byte WEIGHT_COL_1 = 1;
	private static final byte WEIGHT_COL_2 = 2;
	private static final byte WEIGHT_COL_3 = 3;
	private static final byte WEIGHT_COL_4 = 4;
	private static final byte WEIGHT_COL_5 = 5;
	private static final byte WEIGHT_COL_6 = 6;
	// weights per mode, one row for each mode below MODE_FIFTH
	private static final double COST_TABLE[][];

	{
		// Defaults: MODE_FIRST with bundling on and ratio 0.1.
		mode = MODE_FIRST;
		bundleMode = true;
		exclusions = null;
		ratio = 0.10000000000000001D;
	}

	static 
	{
		COST_TABLE = (new double[][] {	
				{5D, 1.0D, 1.0D, 8D, 3D, 5D, 2D}, 
				{5D, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D}, 
				{1.0D, 1.0D, 1.0D, 8D, 3D, 1.0D, 1.0D}, 
				{1.0D, 5D, 1.0D, 1.0D, 1.0D, 1.0D, 0.0D}
			});
	}

	/**
	 * Used only by collectConstraints; compare acts on the pair instead of ordering it.
	 */
	class EdgeComparator
		implements Sorter.Comparator
	{

		public void compare(Object obj, Object obj1)
		{
			int flag = interruptFlag;
			GraphEdge graphedge = (GraphEdge)obj;
			GraphEdge graphedge1 = (GraphEdge)obj1;
			GraphEdge graphedge2 = null;
			GraphEdge graphedge3 = null;
			// The KIND_NODE entry becomes graphedge2 and the other one graphedge3; when neither is
			// a node entry, nothing happens, and when both are, the first one is taken.
			if(graphedge.getKind() == GraphEdge.KIND_NODE)
			{
				graphedge2 = graphedge;
				graphedge3 = graphedge1;
			}
			else if(graphedge1.getKind() == GraphEdge.KIND_NODE)
			{
				graphedge2 = graphedge1;
				graphedge3 = graphedge;
			}
			
			if(graphedge2 != null)
			{
				Vertex vertex = graphedge2.getNode();
				if(graphedge3.getKind() == GraphEdge.KIND_PLAIN)
				{
					// A vertex gets no preference when it has no target or targets this same
					// diagram node.
					if(graphedge2.getTarget() == null || graphedge2.getTarget() == graphedge3.getTarget())
						return;
					addPreference(vertex, (Item)graphedge3.getTarget(), graphedge3.getCostInfo());
					if(flag == 0)
						return;
				}
				if(graphedge3.getKind() == GraphEdge.KIND_NODE)
				{
					Vertex vertex1 = graphedge3.getNode();
					Item item = (Item)nodeToVertex.get(vertex);
					Item item1 = (Item)nodeToVertex.get(vertex1);
					// Every compared pair of vertex entries gets a conflict edge between their
					// items.
					Edge edge = conflictGraph.connect(item, item1);
					addInterferenceCost(vertex, vertex1, edge);
					if(flag == 0)
						return;
				}
				// Reached for a vertex paired with an edge segment, which adds a retain cost.
				addRetainEdge(vertex, (Edge)graphedge3.getTarget(), (LabelInfo)graphedge3.getCost());
			}
		}

		EdgeComparator()
		{
		}
	}

}
