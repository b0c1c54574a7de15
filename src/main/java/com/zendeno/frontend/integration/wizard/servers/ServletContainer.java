package com.zendeno.frontend.integration.wizard.servers;

/**
 * A servlet container whose start script takes the JVM options from JAVA_OPTS.
 */
public class ServletContainer extends TypicalServer {

	public ServletContainer(String displayName) {
		super(displayName);
	}

	public ServletContainer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	public String getServerDescription() {
		return "servlet container";
	}
}
