package com.zendeno.frontend.integration.wizard.servers;

import com.shared.util.platform.Platform;
import com.zendeno.frontend.integration.IntegrationContext;

/**
 * Like the conversion to a remote session, for a computer that got the agent from a
 * redistributed installation directory.
 */
public class ConvertRedistributedSession extends ConvertLocalToRemote {

	public ConvertRedistributedSession(String displayName) {
		super(displayName);
	}

	@Override
	public void initialize(IntegrationContext context) {
		if (context.getPlatform() == null) {
			context.setPlatform(Platform.getCurrent());
		}
		super.initialize(context);
	}
}
