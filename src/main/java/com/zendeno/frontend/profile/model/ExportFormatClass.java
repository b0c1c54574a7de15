package com.zendeno.frontend.profile.model;

/**
 * The kinds of file a view exports to.
 */
public enum ExportFormatClass {
    FORMAT_CLASS_HTML, FORMAT_CLASS_CSV, FORMAT_CLASS_XML
}
