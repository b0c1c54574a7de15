package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;

import org.jdom.Element;

/**
 * The integration of one IDE, kept in a child element named after it.
 */
public class IdeConfigBase extends AbstractSettings {
    private final String name;
    private String home = "";
    private int pluginVariant;

    public IdeConfigBase(String name) {
        this.name = name;
    }

    public String getHome() {
        return home;
    }

    /**
     * Where the plugin was installed last, and which variant of it.
     */
    public void setInstallation(String home, int pluginVariant) {
        this.home = home;
        this.pluginVariant = pluginVariant;
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(name);
        writeString(element, "home", home);
        writeInt(element, "pluginVariant", pluginVariant);
        parent.addContent(element);
    }

    @Override
    public void readFrom(Element parent) {
        Element element = parent.getChild(name);
        if (element != null) {
            home = readString(element, "home", home);
            pluginVariant = readInt(element, "pluginVariant", pluginVariant);
        }
    }
}
