/*
 * Hooks the agent into a WebSphere 5 server by editing lines of its server.xml, not a start
 * script: modifyLines adds the JVM arguments to genericJvmArguments, and getStartCommand offers no
 * command.
 */
package com.zendeno.frontend.integration.wizard.servers;

import java.io.File;
import java.util.LinkedList;

/**
 * A WebSphere 5 server: the agent options go into the genericJvmArguments of its server.xml.
 */
public class WebSphere5Server extends TypicalServer {

	public WebSphere5Server(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	protected boolean modifyLines(LinkedList<String> lines) {
		// The replacement keeps the matched opening text and puts the JVM arguments, passed
		// through quoteReplacement, right after the quote, ahead of any value already there.
		return replaceAll2(lines, "genericJvmArguments=\"", "genericJvmArguments=\"" + quoteReplacement(getJvmArguments()), false);
	}

	@Override
	protected String getStartCommand(File output) {
		return null;
	}

	@Override
	public String getServerDescription() {
		return "WebSphere server";
	}
}
