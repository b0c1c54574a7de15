package com.zendeno.core.comm.data;

import com.zendeno.core.model.FieldEntity;

/**
 * The object of a class, with its static field values.
 */
public class FlagEvent extends ResultData {
    private final FieldEntity classObject;

    public FlagEvent(FieldEntity classObject) {
        this.classObject = classObject;
    }

    public FieldEntity getClassObject() {
        return classObject;
    }
}
