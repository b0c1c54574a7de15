/*
 * Adds a free-text description and a system flag to profile settings, stored as two more
 * attributes after those of the base class.
 */
package com.zendeno.frontend.profile;

import org.jdom.Element;

public class ProfileDescription extends ProfileSettings {
    private static final String DESCRIPTION_ATTR = "description";
    private static final String SYSTEM_ATTR = "system";
    private String description = "";
    /**
     * No setter exists here, so readFrom is the only code in this class that changes the flag.
     */
    private boolean system = false;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSystem() {
        return system;
    }

    @Override
    public void writeTo(Element element) {
        super.writeTo(element);

        writeString(element, DESCRIPTION_ATTR, description);
        writeBoolean(element, SYSTEM_ATTR, system);
    }

    @Override
    public void readFrom(Element element) {
        // The base fields are read first, then the two extra attributes, each read with its
        // current value passed in.
        super.readFrom(element);

        description = readString(element, DESCRIPTION_ATTR, description);
        system = readBoolean(element, SYSTEM_ATTR, system);
    }
}
