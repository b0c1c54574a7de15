package com.zendeno.frontend.framework.views;

import java.text.DecimalFormat;

/**
 * Formats durations given in microseconds in a chosen unit.
 */
public class TimeFormat {
    public enum TimeUnit {
        MICROSECONDS(1, "\u00b5s"), MILLISECONDS(1000, "ms"), SECONDS(1000000, "s");

        private final long micros;
        private final String suffix;

        TimeUnit(long micros, String suffix) {
            this.micros = micros;
            this.suffix = suffix;
        }
    }

    /**
     * Compact text has at most one decimal and no grouping, e.g. "1234.5 ms" instead of "1,234.567 ms".
     */
    public static String formatDuration(long micros, boolean compact, TimeUnit unit) {
        DecimalFormat format = new DecimalFormat(compact ? "0.#" : "#,##0.###");
        return format.format(micros / (double) unit.micros) + " " + unit.suffix;
    }
}
