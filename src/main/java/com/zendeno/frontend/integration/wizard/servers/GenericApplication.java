package com.zendeno.frontend.integration.wizard.servers;

/**
 * Any application started by a script that calls java.
 */
public class GenericApplication extends GenericServer {

	public GenericApplication(String displayName) {
		super(displayName);
	}

	@Override
	public String getServerDescription() {
		return "application";
	}
}
