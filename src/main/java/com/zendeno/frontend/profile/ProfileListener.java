/*
 * Callback pair for observers told when a profile event is added or removed.
 */
package com.zendeno.frontend.profile;

public interface ProfileListener {
    void onEventAdded(ProfileEvent event);
    void onEventRemoved(ProfileEvent event);
}
