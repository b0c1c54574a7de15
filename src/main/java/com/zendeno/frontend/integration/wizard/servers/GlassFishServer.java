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
		boolean inJavaConfig = false;
		while (it.hasNext()) {
			String line = it.next();
			inJavaConfig |= line.contains("<java-config");
			if (inJavaConfig && line.contains(">")) {
				String indent = line.substring(0, line.indexOf('<') < 0 ? 0 : line.indexOf('<')) + "  ";
				for (String option : getJvmArguments().trim().split("\\s+")) {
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
