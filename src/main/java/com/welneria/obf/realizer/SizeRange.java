/*
 * A marker interface with no members; Node.getSizeProvider returns it, with null meaning no
 * limits.
 */
package com.welneria.obf.realizer;

public interface SizeRange
{
}
