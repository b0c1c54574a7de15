// Stand-in for install4j's UpdateScheduleRegistry: a daily schedule kept in the user preferences.
package com.install4j.api.update;

import java.util.prefs.Preferences;

public class UpdateScheduleRegistry {
    public static boolean checkAndReset() {
        Preferences prefs = Preferences.userNodeForPackage(UpdateScheduleRegistry.class);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong("lastCheck", 0) < 24L * 3600 * 1000)
            return false;
        prefs.putLong("lastCheck", now);
        return true;
    }
}
