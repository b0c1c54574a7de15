package com.zendeno.frontend.integration.wizard.servers;

/**
 * A service that jsvc starts: its script passes the agent options to jsvc.
 */
public class JsvcServer extends NamedServer {

	public JsvcServer(String displayName) {
		super(displayName);
	}

	@Override
	protected String getJavaCommand() {
		return "jsvc";
	}

	@Override
	public String getServerDescription() {
		return "service";
	}
}
