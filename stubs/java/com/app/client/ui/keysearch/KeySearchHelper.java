// Stand-in for the client UI library's KeySearchHelper: keeps the type-ahead search settings of a component.
package com.app.client.ui.keysearch;

import javax.swing.JComponent;

public class KeySearchHelper implements KeySearchable {
    private boolean enabled;
    private int mode;
    private int flags;

    public KeySearchHelper(JComponent component) {
    }

    public void setSearchEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSearchEnabled() {
        return enabled;
    }

    public int getSearchMode() {
        return mode;
    }

    public void setSearchMode(int mode) {
        this.mode = mode;
    }

    public void setSearchFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Back to no flags.
     */
    public void resetSearch() {
        setSearchFlags(0);
    }
}
