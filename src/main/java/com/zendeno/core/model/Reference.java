package com.zendeno.core.model;

/**
 * A group of references as a selection names it: source id, target id and kind.
 */
public interface Reference {
    long getSourceId();

    long getTargetId();

    ReferenceKind getKind();
}
