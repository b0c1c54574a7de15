/*
 * Records the input of one colouring over a set of registers and a diagram: weight slots, a base
 * solver, a ratio and two lists of constraint triples. It only stores what it is given, in
 * package-visible fields.
 */
package com.welneria.obf.coloring;

import com.welneria.obf.bend.Diagram;
import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.bend.Solver;
import com.welneria.obf.graph.bend.Vertex;
import com.welneria.obf.graph.geom.LabelBox;
import com.welneria.obf.graph.geom.LabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the weights and the constraints of one colouring: preferences of vertices for
 * nodes and retain costs toward edge segments.
 */
class GraphAllocator implements Solver
{
	final Register[] registers;
	final Diagram diagram;
	/**
	 * Each setWeightN writes slot N, so setWeight4 writes weights[4].
	 */
	final double[] weights = new double[7];
	Solver base;
	double ratio;
	/**
	 * Each entry is an Object[] of vertex, node and box, kept in the order of the
	 * addPreferenceEdge calls.
	 */
	final List preferences = new ArrayList();
	/**
	 * Each entry is an Object[] of vertex, edge and segment, kept in the order of the
	 * addRetainCost calls.
	 */
	final List retainCosts = new ArrayList();

	GraphAllocator(Register[] registers, Diagram diagram)
	{
		this.registers = registers;
		this.diagram = diagram;
	}

	void setWeight0(double w)
	{
		weights[0] = w;
	}

	void setWeight1(double w)
	{
		weights[1] = w;
	}

	void setWeight3(double w)
	{
		weights[3] = w;
	}

	void setWeight4(double w)
	{
		weights[4] = w;
	}

	void setWeight5(double w)
	{
		weights[5] = w;
	}

	void setWeight6(double w)
	{
		weights[6] = w;
	}

	void setBase(Solver base)
	{
		this.base = base;
	}

	void setRatio(double ratio)
	{
		this.ratio = ratio;
	}

	void addPreferenceEdge(Vertex vertex, Item item, LabelBox box)
	{
		preferences.add(new Object[] { vertex, item, box });
	}

	void addRetainCost(Vertex vertex, Edge edge, LabelInfo segment)
	{
		retainCosts.add(new Object[] { vertex, edge, segment });
	}
}
