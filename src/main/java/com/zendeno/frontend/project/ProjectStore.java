/*
 * A single shared instance whose saveCache stores the projects by saving the whole application
 * context through AppContext.
 */
package com.zendeno.frontend.project;

import com.zendeno.frontend.profile.AppContext;

/**
 * Saves the projects with the application settings.
 */
public class ProjectStore {
    private static final ProjectStore INSTANCE = new ProjectStore();

    public static ProjectStore getInstance() {
        return INSTANCE;
    }

    public void saveCache() {
        AppContext.getInstance().save();
    }
}
