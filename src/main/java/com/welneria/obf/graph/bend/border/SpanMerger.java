package com.welneria.obf.graph.bend.border;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.bend.AbstractLayouter;
import com.welneria.obf.bend.Diagram;
import com.welneria.obf.bend.Layouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Layouter that links each item whose value key names another item's id by an extra edge while the
 * nested layouter runs, then removes these edges again.
 */
public class SpanMerger extends AbstractLayouter {

	/**
	 * Looks up the id and the value of each item in the given diagram, both set in
	 * BorderKeys. For each item whose value equals the id of another item an edge
	 * between the two is created, then the nested layouter is applied and
	 * afterwards each created edge is removed.
	 * Returns the result of the nested layouter, or true if there is none.
	 */
	public boolean layout(Diagram diagram) {
		boolean improves = true;
		// Ineligible diagrams go straight to the nested layouter and no edges are linked.
		if (ItemFilter.isEligible(diagram)) {
			Layouter layouter=getLayouter();
			// Without a nested layouter nothing is linked and true is returned.
			if (layouter==null) {
				return improves;
			}

			NodeFilter idKey = diagram.getFilter(BorderKeys.ID_KEY);
			NodeFilter valueKey = diagram.getFilter(BorderKeys.VALUE_KEY);
			// Maps id to item; a later item with the same id replaces an earlier one, so a value
			// resolves to the last item carrying that id.
			Map map=new HashMap();
			ItemIterator iter = diagram.iterator();
			while(iter.hasNext()) {
				map.put(idKey.get(iter.next()),iter.next());
				iter.advance();
			}
			ArrayList addedEdges=new ArrayList(diagram.edgeCount());
			iter=diagram.iterator();
			while(iter.hasNext()) {
				Item item = iter.next();
				Object value=valueKey.get(item);
				if (value!=null) {
					// A value that matches no id gives null here and yields no edge.
					Item target=(Item)map.get(value);
					// target can be null
					if (target!=null) {
						Edge newEdge=diagram.newEdge(item,target);
						addedEdges.add(newEdge);
					}
				}
				iter.advance();
			}
			// Since improves starts as true, this equals the nested layouter's result.
			improves &= layouter.layout(diagram);
			// Runs only after the nested layout, so the layouter sees the linked edges in the
			// diagram.
			for (int i=0;i<addedEdges.size();i++) {
				diagram.removeEdge((Edge)addedEdges.get(i));
			}
			return improves;
		}
		Layouter layouter=getLayouter();
		if (layouter!=null)
			return layouter.layout(diagram);
		return improves;
	}

	/**
	 * Looks up the id and the value of each item in the given diagram, both set in
	 * BorderKeys. For each item whose value equals the id of another item an edge
	 * between the two is created, then the nested layouter is applied with relayout
	 * and afterwards each created edge is removed.
	 */
	public void relayout(Diagram diagram) {
		if (ItemFilter.isEligible(diagram)) {
			Layouter layouter=getLayouter();
			if (layouter==null) {
				return;
			}

			NodeFilter idKey = diagram.getFilter(BorderKeys.ID_KEY);
			NodeFilter valueKey = diagram.getFilter(BorderKeys.VALUE_KEY);
			Map map=new HashMap();
			ItemIterator iter = diagram.iterator();
			while(iter.hasNext()) {
				map.put(idKey.get(iter.next()),iter.next());
				iter.advance();
			}
			ArrayList addedEdges=new ArrayList(diagram.edgeCount());
			iter=diagram.iterator();
			while(iter.hasNext()) {
				Item item = iter.next();
				Object value=valueKey.get(item);
				if (value!=null) {
					Item target=(Item)map.get(value);
					// target can be null
					if (target!=null) {
						Edge newEdge=diagram.newEdge(item,target);
						addedEdges.add(newEdge);
					}
				}
				iter.advance();
			}
			// Same steps as layout, but this calls relayout and has no result to pass on.
			layouter.relayout(diagram);
			for (int i=0;i<addedEdges.size();i++) {
				diagram.removeEdge((Edge)addedEdges.get(i));
			}
			return;
		}
		Layouter layouter=getLayouter();
		if (layouter!=null)
			layouter.relayout(diagram);
	}

}
