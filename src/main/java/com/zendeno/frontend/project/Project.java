package com.zendeno.frontend.project;

import com.zendeno.frontend.project.settings.ProjectSettings;

/**
 * The project of a session window.
 */
public class Project {
    private final ProjectSettings settings = new ProjectSettings();

    public ProjectSettings getSettings() {
        return settings;
    }
}
