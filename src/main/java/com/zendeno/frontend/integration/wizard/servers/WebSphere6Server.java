package com.zendeno.frontend.integration.wizard.servers;

/**
 * A WebSphere 6 or 7 server: its server.xml holds the JVM arguments like version 5.
 */
public class WebSphere6Server extends WebSphere5Server {

	public WebSphere6Server(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}
}
