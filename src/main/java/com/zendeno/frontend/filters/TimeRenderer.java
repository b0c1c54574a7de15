/*
 * Table renderer that shows a time value as a duration in styled text. When relative, the value is
 * first shifted by the session's time offset and can be followed by a grey absolute date-time.
 * formatStartTime can also be used alone to turn an offset into a date-time string based on the
 * session start.
 */
package com.zendeno.frontend.filters;

import com.common.ui.swing.Markup;
import com.common.ui.swing.TableRenderers;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.views.TimeFormat;

import java.sql.Date;
import java.text.DateFormat;

public class TimeRenderer extends TableRenderers.TextCellRenderer {
    public static final DateFormat DATE_TIME_FORMAT = DateFormat.getDateTimeInstance();

    private Frontend source;
    private boolean relative;
    private boolean compact;
    private boolean showAbsolute;
    private TimeFormat.TimeUnit unit;

    // Returns null if the session has no known start time.
    public static String formatStartTime(long time, Frontend source) {
        // The start is converted from seconds to milliseconds and time is added as milliseconds; a
        // start of 10 s and a time of 250 give 10,250 ms.
        long start = source.getSession().getStartTimeSeconds() * 1000L;

        // A non-positive start is treated as unknown.
        if (start <= 0) {
            return null;
        }

        return DATE_TIME_FORMAT.format(new Date(start + time));
    }

    public TimeRenderer(Frontend source, boolean relative, boolean compact, boolean showAbsolute, TimeFormat.TimeUnit unit) {
        super(4, false, true);

        this.source = source;
        this.relative = relative;
        this.compact = compact;
        this.showAbsolute = showAbsolute;
        this.unit = unit;

        // Enables styled text so the brace markup built in format is interpreted, which is why the
        // plain parts go through Markup.escape.
        this.setStyledText(true);
    }

    @Override
    protected Object format(Object value) {
        if (value != null) {
            long time = (Long) value;

            if (this.relative) {
                // Shifting by the session offset makes the times read from that point.
                time -= this.source.getSession().getTimeOffset();
            }

            StringBuilder text = new StringBuilder(Markup.escape(TimeFormat.formatDuration(time, this.compact, this.unit)));

            // The absolute part appears only when both relative and showAbsolute are set and the
            // session start is known.
            String absolute = this.relative && this.showAbsolute ? formatStartTime(time / 1000, this.source) : null;
            if (absolute != null) {
                text.append(" {[");
                text.append(Markup.escape(absolute));
                text.append("]:f:(128,128,128)}");
            }

            return text.toString();
        } else {
            // A null value is passed through unformatted.
            return value;
        }
    }
}
