package com.zendeno.core.model;

/**
 * What a bookmark of the session marks.
 */
public enum BookmarkType {
    HEAP_DUMP
}
