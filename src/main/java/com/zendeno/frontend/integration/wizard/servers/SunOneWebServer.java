package com.zendeno.frontend.integration.wizard.servers;

/**
 * Sun ONE Web Server 6: the JVM options are elements of its server.xml.
 */
public class SunOneWebServer extends GlassFishServer {

	public SunOneWebServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	public String getServerDescription() {
		return "web server";
	}
}
