package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;

import org.jdom.Element;

/**
 * The folders the file choosers start in; none is preset yet.
 */
public class DirectoryPresets extends AbstractSettings {

    @Override
    public void writeTo(Element element) {
    }

    @Override
    public void readFrom(Element element) {
    }
}
