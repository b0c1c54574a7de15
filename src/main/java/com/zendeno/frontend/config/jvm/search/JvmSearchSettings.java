package com.zendeno.frontend.config.jvm.search;

import com.zendeno.frontend.profile.model.JvmConfiguration;

import java.util.List;

/**
 * A list of JVMs and the name of the default one, as the JVM search wizard edits them.
 */
public class JvmSearchSettings {
    private List<JvmConfiguration> jvms;
    private String defaultJvmName;

    public JvmSearchSettings(List<JvmConfiguration> jvms, String defaultJvmName) {
        this.jvms = jvms;
        this.defaultJvmName = defaultJvmName;
    }

    public List<JvmConfiguration> getJvms() {
        return jvms;
    }

    public void setJvms(List<JvmConfiguration> jvms) {
        this.jvms = jvms;
    }

    public String getDefaultJvmName() {
        return defaultJvmName;
    }

    public void setDefaultJvmName(String defaultJvmName) {
        this.defaultJvmName = defaultJvmName;
    }
}
