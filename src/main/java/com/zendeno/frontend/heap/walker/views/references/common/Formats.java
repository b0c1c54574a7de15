package com.zendeno.frontend.heap.walker.views.references.common;

import java.text.DecimalFormat;

/**
 * Number formats of the reference views.
 */
public class Formats {
    public static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.#");
}
