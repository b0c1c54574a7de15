/*
 * Round-trips a view's name through the "name" attribute of a settings element; the name starts
 * empty, and reading passes the current value as the fallback.
 */
package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;

import org.jdom.Element;

/**
 * The export options remembered for one view, by the view's name.
 */
public class ExportFormat extends AbstractSettings {
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeTo(Element element) {
        writeString(element, "name", name);
    }

    @Override
    public void readFrom(Element element) {
        name = readString(element, "name", name);
    }
}
