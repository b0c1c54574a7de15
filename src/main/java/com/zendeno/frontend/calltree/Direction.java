package com.zendeno.frontend.calltree;

/**
 * Which way the selection moves between method rows.
 */
public enum Direction {
    NEXT, PREVIOUS
}
