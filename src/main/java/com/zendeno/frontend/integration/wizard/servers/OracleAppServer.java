package com.zendeno.frontend.integration.wizard.servers;

/**
 * An Oracle application server started by a script that calls java.
 */
public class OracleAppServer extends NamedServer {

	public OracleAppServer(String displayName) {
		super(displayName);
	}

	@Override
	public String getServerDescription() {
		return "Oracle application server";
	}
}
