/*
 * Stores the row background style as one enum attribute of a settings element, starting from
 * RASTER.
 */
package com.zendeno.frontend.profile.model;

import com.zendeno.frontend.profile.AbstractSettings;
import com.zendeno.frontend.settings.options.BackgroundStyle;

import org.jdom.Element;

/**
 * The row background of tables and graphs.
 */
public class BackgroundSettings extends AbstractSettings {
    private static final String ATTR = "backgroundStyle";
    private BackgroundStyle style = BackgroundStyle.RASTER;

    public BackgroundStyle getStyle() {
        return style;
    }

    public void setStyle(BackgroundStyle style) {
        this.style = style;
    }

    public void readStyle(Element element) {
        // Passes the current style to readEnum as the fallback value; readFrom delegates here, and
        // callers can also use this method directly.
        style = readEnum(element, ATTR, style);
    }

    @Override
    public void readFrom(Element element) {
        readStyle(element);
    }

    @Override
    public void writeTo(Element element) {
        writeEnum(element, ATTR, style);
    }
}
