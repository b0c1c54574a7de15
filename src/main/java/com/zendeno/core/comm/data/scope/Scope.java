package com.zendeno.core.comm.data.scope;

/**
 * Whether a class filter selects classes or whole packages.
 */
public enum Scope {
    CLASSES, PACKAGES
}
