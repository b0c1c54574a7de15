package com.zendeno.frontend.common.view.values;

/**
 * What the values of a view measure.
 */
public enum ValueKind {
    SIZE
}
