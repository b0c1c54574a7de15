/*
 * Stores whether one StepsExportSetting message is still shown, as a boolean attribute named after
 * the enum constant. Several flags can therefore share one element without clashing.
 */
package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;

import org.jdom.Element;

/**
 * Whether one message is still shown, stored as an attribute named after its type.
 */
public class MessageFlag extends AbstractSettings {
    private final StepsExportSetting type;
    /**
     * Defaults to shown, and readFrom passes the current value as its fallback.
     */
    private boolean shown = true;

    public MessageFlag(StepsExportSetting type) {
        this.type = type;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public void writeTo(Element element) {
        writeBoolean(element, type.name(), shown);
    }

    @Override
    public void readFrom(Element element) {
        shown = readBoolean(element, type.name(), shown);
    }
}
