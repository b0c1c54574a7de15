package com.zendeno.frontend.integration.wizard.servers;

/**
 * Sybase EAServer, started by a script that calls java.
 */
public class SybaseServer extends NamedServer {

	public SybaseServer(String displayName) {
		super(displayName);
	}

	@Override
	public String getServerDescription() {
		return "EAServer";
	}
}
