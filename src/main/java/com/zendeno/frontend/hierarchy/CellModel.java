package com.zendeno.frontend.hierarchy;

import java.text.NumberFormat;

/**
 * The value cell of a hierarchy table: a value with its unit text and its share of the count.
 */
public class CellModel {
    private String text = "";
    private long count;
    private final Builder builder = new Builder();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCount() {
        return count;
    }

    /**
     * The count that shares are taken of: all values less the excluded ones.
     */
    public void setCount(long count, long excluded) {
        this.count = count - excluded;
    }

    public Builder builder() {
        return builder;
    }

    /**
     * Shows the value as, e.g., "1,200 bytes (12 %)"; a highlighted value is bold.
     */
    public class Builder {
        private long value;
        private boolean highlighted;

        public void setValue(long value) {
            this.value = value;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        @Override
        public String toString() {
            String result = NumberFormat.getIntegerInstance().format(value) + (text.length() > 0 ? " " + text : "")
                            + (count > 0 ? " (" + value * 100 / count + " %)" : "");
            return highlighted ? "<html><b>" + result : result;
        }
    }
}
