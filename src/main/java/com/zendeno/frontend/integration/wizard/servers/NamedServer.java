package com.zendeno.frontend.integration.wizard.servers;

import java.io.File;
import java.util.LinkedList;

/**
 * A server whose start script calls java itself: a copy of the script named with the suffix
 * "_zendeno" passes the agent options to each java call, and the original stays as it is.
 */
public class NamedServer extends TypicalServer {

	public NamedServer(String displayName) {
		super(displayName);
	}

	public NamedServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	protected File getOutputFile(File file) {
		return toProfilingScript(file);
	}

	/**
	 * The program of the script that starts the JVM.
	 */
	protected String getJavaCommand() {
		return "java";
	}

	@Override
	protected boolean modifyLines(LinkedList<String> lines) {
		String options = quoteReplacement(getJvmArguments().trim());
		if (!replaceAllExceptVersion(lines, "(\\b" + getJavaCommand() + "(\\.exe)?\"?)(\\s)", "$1 " + options + "$3", true)) {
			return false;
		}
		lines.addAll(lines.get(0).startsWith("#!") ? 1 : 0, createGeneratedHeader());
		return true;
	}
}
