package com.zendeno.frontend.profile.options;

/**
 * Options of the reference views: how many references are shown before the user is asked,
 * whether that limit applies, and whether static fields end a path to a GC root.
 */
public class ProfilingOptions {
    public static final Integer MAX_LIMIT = Integer.valueOf(100000);

    private int limit = 1000;
    private boolean enabled = true;
    private boolean showStaticFields = true;
    private boolean syncSelection = true;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getZoom() {
        return getLimit();
    }

    public void setZoom(int zoom) {
        setLimit(zoom);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isGrouping() {
        return isEnabled();
    }

    public void setGrouping(boolean grouping) {
        setEnabled(grouping);
    }

    /**
     * Whether the selection in a reference tree becomes the input of the step actions.
     */
    public boolean isSyncSelection() {
        return syncSelection;
    }

    public boolean isShowStaticFields() {
        return showStaticFields;
    }
}
