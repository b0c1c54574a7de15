/*
 * Gives a tree node's owner one accessor, getName.
 */
package com.zendeno.core.data;

public interface NodeOwner
{
    String getName();
}
