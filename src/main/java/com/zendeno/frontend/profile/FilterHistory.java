package com.zendeno.frontend.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The name filters a session's views were last filtered by, newest first.
 */
public class FilterHistory {
    private final List<String> history = new ArrayList<String>();

    public List<String> getHistory() {
        return history;
    }

    /**
     * Returns whether the history changed.
     */
    public boolean store(List<String> items) {
        if (history.equals(items))
            return false;
        history.clear();
        history.addAll(items);
        return true;
    }
}
