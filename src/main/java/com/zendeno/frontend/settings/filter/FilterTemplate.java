/*
 * Gives a settings object a string identity: a random UUID assigned at creation, written under
 * "id", and on read replaced by the stored value, or kept when none is stored.
 */
package com.zendeno.frontend.settings.filter;

import com.shared.framework.data.items.Identifiable;
import com.zendeno.frontend.profile.AbstractSettings;

import java.util.UUID;

import org.jdom.Element;

/**
 * A named set of filters that new sessions can start from.
 */
public class FilterTemplate extends AbstractSettings implements Identifiable {
    private String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }

    @Override
    public void writeTo(Element element) {
        writeString(element, "id", id);
    }

    @Override
    public void readFrom(Element element) {
        id = readString(element, "id", id);
    }
}
