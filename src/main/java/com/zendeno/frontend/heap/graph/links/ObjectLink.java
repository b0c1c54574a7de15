package com.zendeno.frontend.heap.graph.links;

/**
 * Objects or fields that another view selected to be shown in the heap walker.
 */
public class ObjectLink {
}
