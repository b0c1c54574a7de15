package com.zendeno.frontend.integration.wizard.servers;

/**
 * GlassFish V3: its domain.xml holds the JVM options like earlier versions.
 */
public class GlassFishV3Server extends GlassFishServer {

	public GlassFishV3Server(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}
}
