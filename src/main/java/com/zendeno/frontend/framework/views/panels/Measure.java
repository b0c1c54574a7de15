/*
 * The two measures a value column can have, shown by toString as "Count" or "Size".
 */
package com.zendeno.frontend.framework.views.panels;

/**
 * What a value column measures.
 */
public enum Measure {
    COUNT("Count"), SIZE("Size");

    private final String label;

    Measure(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
