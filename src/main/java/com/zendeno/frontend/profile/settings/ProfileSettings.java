package com.zendeno.frontend.profile.settings;

/**
 * A setting of the session that a view switches on or off, such as asking before many
 * references are shown.
 */
public class ProfileSettings {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
