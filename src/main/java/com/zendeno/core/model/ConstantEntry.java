/*
 * Holds one constant-pool slot of a class object: its fixed pool index and an id that
 * FieldEntity.bind overwrites with an object index.
 */
package com.zendeno.core.model;

/**
 * An object in a class's constant pool.
 */
public class ConstantEntry {
    private final int poolIndex;
    private Long id;

    public ConstantEntry(int poolIndex, Long id) {
        this.poolIndex = poolIndex;
        this.id = id;
    }

    public int getPoolIndex() {
        return poolIndex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
