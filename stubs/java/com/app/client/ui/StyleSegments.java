// Stand-in for the client UI library's StyleSegments: cuts a styled label's text into runs of one style.
package com.app.client.ui;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class StyleSegments {
    public static final class Segment {
        private final StyleRange range;
        private final String text;

        Segment(StyleRange range, String text) {
            this.range = range;
            this.text = text;
        }

        /**
         * Null for text without a style.
         */
        public StyleRange getRange() {
            return range;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * The segments cover the whole text in order; overlapping ranges are cut at the end of the earlier one.
     */
    public static List<Segment> split(StyledLabel label, StyleRange[] ranges) {
        String text = label.getText() == null ? "" : label.getText();
        StyleRange[] sorted = ranges.clone();
        Arrays.sort(sorted, new Comparator<StyleRange>() {
            public int compare(StyleRange a, StyleRange b) {
                return a.getStart() - b.getStart();
            }
        });
        List<Segment> result = new ArrayList<Segment>();
        int pos = 0;
        for (StyleRange range : sorted) {
            int start = Math.max(pos, Math.min(range.getStart(), text.length()));
            int end = range.getLength() < 0 ? text.length() : Math.min(text.length(), range.getStart() + range.getLength());
            if (start > pos)
                result.add(new Segment(null, text.substring(pos, start)));
            if (end > start) {
                result.add(new Segment(range, text.substring(start, end)));
                pos = end;
            } else {
                pos = start;
            }
        }
        if (pos < text.length())
            result.add(new Segment(null, text.substring(pos)));
        return result;
    }
}
