package com.zendeno.core.model;

/**
 * A reference from a class object to another object by id (an interface or the class loader).
 */
public class InterfaceRef {
    private Long id;

    public InterfaceRef(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
