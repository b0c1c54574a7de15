package com.zendeno.core.heap;

/**
 * The name under which a reference is shown. The text may hold style markup, the label is the
 * plain text; names sort by their text.
 */
public class DisplayName implements Comparable<DisplayName> {
    private final String text;

    public DisplayName(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return text.replaceAll("\\{([^{}:]*)(:[^{}]*)?\\}", "$1");
    }

    public int compareTo(DisplayName other) {
        return text.compareTo(other.text);
    }

    @Override
    public String toString() {
        return text;
    }
}
