package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;

import org.jdom.Element;

/**
 * The integration of one IDE, kept in a child element named after it.
 */
public class IdeConfigBase extends AbstractSettings {
    private final String name;

    public IdeConfigBase(String name) {
        this.name = name;
    }

    @Override
    public void writeTo(Element parent) {
        parent.addContent(new Element(name));
    }

    @Override
    public void readFrom(Element parent) {
    }
}
