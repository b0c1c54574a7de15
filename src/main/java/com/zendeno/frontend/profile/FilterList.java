package com.zendeno.frontend.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The class filters of a session: which packages are profiled.
 */
public class FilterList {
    private final List<String> entries = new ArrayList<String>();

    public List<String> getEntries() {
        return entries;
    }
}
