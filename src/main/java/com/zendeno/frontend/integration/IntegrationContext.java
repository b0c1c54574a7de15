package com.zendeno.frontend.integration;

import com.common.ui.swing.ParentWindow;
import com.shared.util.platform.Platform;
import com.zendeno.frontend.integration.wizard.settings.ProfilingTarget;
import com.zendeno.frontend.profile.CallFilter;

import java.awt.Window;

/**
 * The choices of one run of the integration wizard that all settings pages and the integration
 * read.
 */
public class IntegrationContext implements ParentWindow {
    private Window window;
    private Platform platform;
    private ProfilingTarget profilingTarget;
    private StartupMode startupMode = StartupMode.WAIT;
    private boolean consoleMode;
    private boolean conversion;
    private boolean withoutSessionSettings;
    private CallFilter localSession;

    public Window getWindow() {
        return window;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * The platform of the remote computer; null for an integration on this computer.
     */
    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public ProfilingTarget getProfilingTarget() {
        return profilingTarget;
    }

    public void setProfilingTarget(ProfilingTarget profilingTarget) {
        this.profilingTarget = profilingTarget;
    }

    public StartupMode getStartupMode() {
        return startupMode;
    }

    public void setStartupMode(StartupMode startupMode) {
        this.startupMode = startupMode;
    }

    public boolean isConsoleMode() {
        return consoleMode;
    }

    /**
     * Whether an existing local session is converted rather than a server integrated.
     */
    public boolean isConversion() {
        return conversion;
    }

    public void setConversion(boolean conversion) {
        this.conversion = conversion;
    }

    /**
     * Whether the agent starts without a session of the config file.
     */
    public boolean isWithoutSessionSettings() {
        return withoutSessionSettings;
    }

    public void setWithoutSessionSettings(boolean withoutSessionSettings) {
        this.withoutSessionSettings = withoutSessionSettings;
    }

    /**
     * The session that a conversion starts from.
     */
    public CallFilter getLocalSession() {
        return localSession;
    }

    public void setLocalSession(CallFilter localSession) {
        this.localSession = localSession;
    }
}
