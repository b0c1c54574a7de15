package com.zendeno.frontend;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.ConsoleImpl;
import com.zendeno.frontend.attach.LocalJvm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.management.OperationsException;

/**
 * Base class of the interactive command line tools that work with local or remote JVMs on the
 * console.
 */
public abstract class ConsoleApplication extends CommandLineApplication {
	protected Console console;

	protected abstract String getProgramName();

	@Override
	protected boolean allowsNoArguments() {
		return true;
	}

	protected void initConsole() {
		console = ConsoleImpl.getInstance();
	}

	/**
	 * Lets the user choose a local JVM with or without the profiling agent. Exits with 1 if
	 * there is none.
	 */
	protected LocalJvm selectJvm(JvmType type) throws UserCanceledException {
		List<LocalJvm> jvms = new ArrayList<LocalJvm>();
		for (LocalJvm jvm : LocalJvm.list()) {
			if (jvm.isReady() == (type == JvmType.PROFILED))
				jvms.add(jvm);
		}
		if (jvms.isEmpty())
			fail("No " + (type == JvmType.PROFILED ? "profiled" : "unprofiled") + " local JVMs were found.");
		String[] names = new String[jvms.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = jvms.get(i).getDisplayName();
		return jvms.get(console.askOption("Please select a JVM:", names, null, 0));
	}

	protected void exit() {
		System.exit(0);
	}

	protected void handleException(IOException e) {
		fail("ERROR: " + e.getMessage());
	}

	protected void handleException(OperationsException e) {
		fail("ERROR: " + e.getMessage());
	}

	private void fail(String message) {
		console.println(message);
		System.exit(1);
	}
}
