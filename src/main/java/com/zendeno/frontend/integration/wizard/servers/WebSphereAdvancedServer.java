package com.zendeno.frontend.integration.wizard.servers;

/**
 * A WebSphere 4 Advanced Edition server, started like the single server.
 */
public class WebSphereAdvancedServer extends WebSphere4SingleServer {

	public WebSphereAdvancedServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}
}
