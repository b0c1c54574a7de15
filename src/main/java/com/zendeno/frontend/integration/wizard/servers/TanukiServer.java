/*
 * Adds the agent options to a Tanuki wrapper.conf as numbered wrapper.java.additional properties.
 * Files with no wrapper.java.command line are rejected. The new block, framed by header and footer
 * lines, goes after the last existing additional property, or at the end of the file if there are
 * none. Numbering continues from the highest number already present.
 */
package com.zendeno.frontend.integration.wizard.servers;

import java.io.File;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A service of the Tanuki service wrapper: each agent option becomes a numbered
 * wrapper.java.additional property of its wrapper.conf.
 */
public class TanukiServer extends TypicalServer {
	/**
	 * Group 1 is the property's number; leading whitespace and spaces before "=" are allowed.
	 */
	private static final Pattern ADDITIONAL = Pattern.compile("^\\s*wrapper\\.java\\.additional\\.(\\d+)\\s*=");

	public TanukiServer(String displayName) {
		super(displayName);
	}

	@Override
	protected boolean modifyLines(LinkedList<String> lines) {
		if (indexOfLine(lines, "wrapper.java.command") < 0) {
			return false;
		}
		int number = 0;
		int index = lines.size();
		for (int i = 0; i < lines.size(); i++) {
			Matcher matcher = ADDITIONAL.matcher(lines.get(i));
			if (matcher.find()) {
				// The maximum is kept rather than the last number, so numbers 1, 3, 2 give 3 and
				// new options get 4, 5 and so on.
				number = Math.max(number, Integer.parseInt(matcher.group(1)));
				// The insert point follows the last matching line, which is not necessarily the
				// highest-numbered one.
				index = i + 1;
			}
		}
		LinkedList<String> added = new LinkedList<String>(createHeaderLines("#"));
		for (String option : getJvmArguments().trim().split("\\s+(?=-)")) {
			// Pre-increment: with no existing properties the first option gets number 1.
			added.add("wrapper.java.additional." + ++number + "=" + option);
		}
		added.addAll(createFooterLines("#"));
		lines.addAll(index, added);
		return true;
	}

	@Override
	protected String getStartCommand(File output) {
		// The file written is a config file, not a script the session could run.
		return null;
	}

	@Override
	public String getServerDescription() {
		return "service";
	}
}
