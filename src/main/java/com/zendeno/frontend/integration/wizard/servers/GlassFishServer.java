/*
 * Puts each agent option into an XML config file as a jvm-options element right after the opening
 * java-config tag. modifyLines returns false when no such tag is found. The indent is taken from
 * the java-config line plus two spaces. getStartCommand gives null because the file written is not
 * a script.
 */
package com.zendeno.frontend.integration.wizard.servers;

import java.io.File;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A GlassFish server: each agent option becomes a jvm-options element of the java-config element
 * in its domain.xml.
 */
public class GlassFishServer extends TypicalServer {

	public GlassFishServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	protected boolean modifyLines(LinkedList<String> lines) {
		ListIterator<String> it = lines.listIterator();
		String indent = null;
		while (it.hasNext()) {
			String line = it.next();
			if (indent == null && line.contains("<java-config")) {
				indent = line.substring(0, line.indexOf('<')) + "  ";
			}
			// The tag may span several lines, so insertion waits for the first line from the tag
			// onward that contains ">".
			if (indent != null && line.contains(">")) {
				// Splits only before whitespace that is followed by "-"; for example, "-a -b=x y"
				// gives "-a" and "-b=x y".
				for (String option : getJvmArguments().trim().split("\\s+(?=-)")) {
					it.add(indent + "<jvm-options>" + option + "</jvm-options>");
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getStartCommand(File output) {
		return null;
	}
}
