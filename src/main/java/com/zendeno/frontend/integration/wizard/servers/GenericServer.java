package com.zendeno.frontend.integration.wizard.servers;

/**
 * Any application server started by a script that calls java.
 */
public class GenericServer extends NamedServer {

	public GenericServer(String displayName) {
		super(displayName);
	}
}
