/*
 * Holds the grid mode of graphs and stores it as one enum attribute of a settings element.
 * readFrom and writeTo use the same attribute name, so a written mode is read back.
 */
package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;
import com.zendeno.frontend.settings.options.GridMode;

import org.jdom.Element;

/**
 * The grid lines of graphs.
 */
public class GridSettings extends AbstractSettings {
    private static final String ATTR = "gridMode";
    /**
     * Starts at the first declared GridMode constant. readMode passes the current mode to readEnum
     * as its fallback argument.
     */
    private GridMode mode = GridMode.values()[0];

    public GridMode getMode() {
        return mode;
    }

    public void setMode(GridMode mode) {
        this.mode = mode;
    }

    public void readMode(Element element) {
        mode = readEnum(element, ATTR, mode);
    }

    @Override
    public void readFrom(Element element) {
        readMode(element);
    }

    @Override
    public void writeTo(Element element) {
        writeEnum(element, ATTR, mode);
    }
}
