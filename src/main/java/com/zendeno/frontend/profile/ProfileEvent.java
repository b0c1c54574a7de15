package com.zendeno.frontend.profile;

import java.util.EventObject;

/**
 * An event of a profiling session that ProfileListeners are told about.
 */
public class ProfileEvent extends EventObject {

    public ProfileEvent(Object source) {
        super(source);
    }
}
