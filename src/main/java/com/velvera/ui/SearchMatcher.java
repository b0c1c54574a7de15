package com.velvera.ui;

/**
 * Finds the search key within a text.
 */
public final class SearchMatcher {

    /** Position of the last match; the end is exclusive. */
    public static class MatchState {

        private boolean found;
        private int start;
        private int end;

        public boolean isFound() {
            return found;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    private SearchMatcher() {
    }

    /** Whether the text contains the key. */
    public static boolean matches(String text, String key, boolean caseSensitive) {
        return indexOf(text, key, 0, caseSensitive) > -1;
    }

    /** Locate the key in the text. */
    public static void locate(String text, String key, MatchState state, boolean caseSensitive) {
        locateFrom(text, key, state, 0, caseSensitive);
    }

    /** Locate the key in the text, starting at offset. */
    public static void locateFrom(String text, String key, MatchState state, int offset, boolean caseSensitive) {
        int start = indexOf(text, key, offset, caseSensitive);
        state.found = start > -1;
        state.start = start;
        state.end = start + (key == null ? 0 : key.length());
    }

    private static int indexOf(String text, String key, int offset, boolean caseSensitive) {
        if (text != null && key != null) {
            for (int i = Math.max(0, offset); i + key.length() <= text.length(); i++) {
                if (text.regionMatches(!caseSensitive, i, key, 0, key.length())) {
                    return i;
                }
            }
        }

        return -1;
    }
}
