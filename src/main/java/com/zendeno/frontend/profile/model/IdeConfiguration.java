/*
 * Adds only name constants to IdeConfigBase; ProfilerSettings constructs its eclipseConfig,
 * eclipse3Config, wsad5Config and rad6Config entries with them.
 */
package com.zendeno.frontend.profile.model;

public class IdeConfiguration extends IdeConfigBase
{
    public static final String ECLIPSE_CONFIG = "eclipseConfig";
    public static final String ECLIPSE3_CONFIG = "eclipse3Config";
    public static final String WSAD5_CONFIG = "wsad5Config";
    public static final String RAD6_CONFIG = "rad6Config";

    public IdeConfiguration(String pName) {
        super(pName);
    }
}
