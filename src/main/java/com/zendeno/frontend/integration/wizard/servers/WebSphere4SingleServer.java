package com.zendeno.frontend.integration.wizard.servers;

/**
 * A WebSphere 4 server started by its startServer script, which calls java.
 */
public class WebSphere4SingleServer extends NamedServer {

	public WebSphere4SingleServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	public String getServerDescription() {
		return "WebSphere server";
	}
}
