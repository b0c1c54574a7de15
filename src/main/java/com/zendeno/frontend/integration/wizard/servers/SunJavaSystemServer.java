package com.zendeno.frontend.integration.wizard.servers;

/**
 * Sun Java System Application Server 8: the JVM options are elements of its domain.xml.
 */
public class SunJavaSystemServer extends GlassFishServer {

	public SunJavaSystemServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}
}
