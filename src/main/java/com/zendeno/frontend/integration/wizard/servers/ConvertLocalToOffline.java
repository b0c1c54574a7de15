package com.zendeno.frontend.integration.wizard.servers;

import com.zendeno.frontend.integration.IntegrationContext;
import com.zendeno.frontend.integration.StartupMode;

/**
 * Like the conversion to a remote session, but the agent profiles offline with the session's
 * triggers.
 */
public class ConvertLocalToOffline extends ConvertLocalToRemote {

	public ConvertLocalToOffline(String displayName) {
		super(displayName);
	}

	@Override
	public void initialize(IntegrationContext context) {
		context.setStartupMode(StartupMode.OFFLINE);
		super.initialize(context);
	}
}
