package com.zendeno.frontend.integration.wizard.servers;

/**
 * Sun ONE Application Server 7: the JVM options are elements of its server.xml.
 */
public class SunOne7Server extends GlassFishServer {

	public SunOne7Server(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}
}
