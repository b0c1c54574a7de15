package com.welneria.obf.graph.bend;

/**
 * Chooses among the candidate vertices of the registers.
 */
public interface Solver
{
}
