/*
 * Writes byte counts as text in a chosen memory unit, grouping digits with the default locale's
 * integer format; every division truncates.
 */
package com.zendeno.frontend.common.view;

import com.zendeno.frontend.common.view.values.ValueKind;
import com.zendeno.frontend.settings.options.MemoryUnit;

import java.text.NumberFormat;

/**
 * Formats the values of views.
 */
public class FormatUtils {
    private static final long KB = 1024;
    private static final long MB = 1024 * KB;

    /**
     * Appends a size in the given unit. AUTOMATIC picks bytes below 10,000 bytes, kB below
     * 10,000 kB and MB above; MIXED_UNITS writes "2 MB 5 kB 3 bytes".
     */
    public static void appendSize(StringBuffer buffer, long size, ValueKind kind, MemoryUnit unit) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        switch (unit) {
            case MIXED_UNITS:
                // Worked example: 2,102,275 bytes is 2 MB + 5 kB + 3 bytes, since size % MB / KB
                // gives 5 and size % KB gives 3. The MB part appears only from 1 MB and the kB
                // part only from 1 kB, so 500 prints as "500 bytes".
                if (size >= MB) buffer.append(format.format(size / MB)).append(" MB ");
                if (size >= KB) buffer.append(format.format(size % MB / KB)).append(" kB ");
                buffer.append(format.format(size % KB)).append(" bytes");
                break;
            case MEGABYTES:
                buffer.append(format.format(size / MB)).append(" MB");
                break;
            case KILOBYTES:
                buffer.append(format.format(size / KB)).append(" kB");
                break;
            case BYTES:
                buffer.append(format.format(size)).append(" bytes");
                break;
            default:
                // Default, e.g. AUTOMATIC: 9,999 prints as bytes, 10,000 as 9 kB (10000 / 1024),
                // and 10,240,000, exactly 10,000 kB, as 9 MB.
                if (size < 10000) buffer.append(format.format(size)).append(" bytes");
                else if (size < 10000 * KB) buffer.append(format.format(size / KB)).append(" kB");
                else buffer.append(format.format(size / MB)).append(" MB");
        }
    }
}
