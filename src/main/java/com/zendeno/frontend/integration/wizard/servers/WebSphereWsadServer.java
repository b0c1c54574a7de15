package com.zendeno.frontend.integration.wizard.servers;

/**
 * A WebSphere test server that WSAD starts on this computer with its server script.
 */
public class WebSphereWsadServer extends WebSphere4SingleServer {

	public WebSphereWsadServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	public boolean isRemoteCapable() {
		return false;
	}
}
