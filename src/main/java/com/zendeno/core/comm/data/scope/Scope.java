package com.zendeno.core.comm.data.scope;

/**
 * Where a class filter applies; ClassFilter only carries it.
 */
public interface Scope {
}
