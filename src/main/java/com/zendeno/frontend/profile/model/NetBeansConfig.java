/*
 * Reuses IdeConfigBase unchanged; the name given chooses the child element it is stored in.
 */
package com.zendeno.frontend.profile.model;

/**
 * The NetBeans integration.
 */
public class NetBeansConfig extends IdeConfigBase {

    public NetBeansConfig(String name) {
        super(name);
    }
}
