package com.zendeno.frontend.integration.wizard.servers;

/**
 * Sun ONE Application Server 6.5, started by a script that calls java.
 */
public class SunOne65Server extends NamedServer {
	private final String version;

	public SunOne65Server(String displayName, String version) {
		super(displayName);
		this.version = version;
	}

	@Override
	public String getServerDescription() {
		return "Sun ONE application server " + version;
	}
}
