package com.zendeno.frontend;

import com.install4j.api.context.UserCanceledException;
import com.zendeno.core.comm.internal.SocketConnection;
import com.zendeno.frontend.attach.LocalJvm;
import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;

import java.io.IOException;
import java.util.LinkedList;

/**
 * This class allows to enable the profiling agent on a local JVM.
 */
public class EnableApplication extends ConsoleApplication {
	/**
	 * Prints the usage instructions.
	 */
	@Override
	protected void printUsage() {
		System.out.println("Usage: " + getProgramName());
		System.out.println();
		System.out
				.println(getProgramName() +
						" starts the profiling agent in a selected local JVM, so you can connect");
		System.out
				.println("to it from a different computer. If the ZendeNo GUI is running locally, you");
		System.out
				.println("can attach directly from the ZendeNo GUI instead of running this executable.");
		System.out.println();
	}

	/**
	 * Parses the command line arguments.
	 * 
	 * @param arguments
	 *            the extra command line arguments
	 * @return a LinkedList containing the remaining arguments after removing all
	 *         recognized arguments
	 * @throws IOException
	 *             if a an error occurred reading or writing a file
	 */
	@Override
	protected LinkedList<String> parseArguments(String[] arguments)
			throws IOException {
		LinkedList<String> result = super.parseArguments(arguments);
		// Any positional argument left after the options is rejected.
		if (result.size() != 0) {
			printUsage();
			System.exit(1);
		}
		return result;
	}

	/**
	 * Starts the application.
	 * 
	 * @throws UserCanceledException
	 *             if the user canceled.
	 */
	private void enableAgent() throws UserCanceledException {
		initConsole();
		try {
			// Only JVMs without a running agent are offered; null means none was chosen, and the
			// method goes straight to exit().
			LocalJvm localJvm = selectJvm(JvmType.UNPROFILED);
			if (localJvm != null) {
				if (localJvm.isClientWithClassSharing()) {
					console.println("DANGER! The selected JVM is a client JVM that uses class sharing.");
					console.println("Under some circumstances, a bug in the JVM can cause the JVM to crash in attach mode.");
					console.println("To avoid this problem, start the JVM with the VM parameters -server or -Xshare:off");
					// Index 1 ("Cancel") is the default, and any answer other than "Proceed" ends
					// the application.
					int answer = console.askOption(
							"Do you wish to proceed with attaching anyway?",
							new String[] { "Proceed", "Cancel" }, new String[] {
									"p", "c" }, 1);
					if (answer != 0)
						exit();
				}
				// A currently free port is offered as the default answer.
				String defaultPort = String.valueOf(SocketConnection.findFreePort());
				// 0 means "no valid port yet". Non-numeric input leaves it at 0, so the prompt
				// repeats until a value from 1 to 65535 is entered.
				int port = 0;
				do {
					try {
						port = Integer.parseInt(console.askString("Please enter a profiling port", defaultPort));
					} catch(NumberFormatException e) {
						// ignore 
					}
					if (port < 1 || port > 65535) {
						console.println("Invalid input. The port must be a number between 1 and 65535");
						port = 0;
					}
				} while (port == 0);
				try {
					// Load failures are only reported; in every case the method ends in exit().
					localJvm.startAgent(port, "");
				} catch(AgentInitializationException e) {
					console.println("ERROR: The agent could not be initialized: " +
							e.getMessage());
				} catch(AgentLoadException e) {
					console.println("ERROR: The agent could not be loaded: " +
							e.getMessage());
				} catch(AttachNotSupportedException e) {
					console.println("ERROR: Attaching is not supported: " +
							e.getMessage());
					e.printStackTrace();
				}
			}
		} catch(UserCanceledException e) {
			// canceled by the user
        } catch(IOException e) {
            handleException(e);
        }
		exit();
	}

	/**
	 * The main method.
	 * 
	 * @param arguments
	 *            the command line arguments.
	 * @throws UserCanceledException
	 *             never thrown.
	 */
	public static void main(String[] arguments)
			throws UserCanceledException {
		EnableApplication application = new EnableApplication();
		try {
			application.parseArguments(arguments);
			application.enableAgent();
		} catch(Throwable e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Returns the name of the program.
	 * 
	 * @return the name of the program.
	 */
	@Override
	protected String getProgramName() {
		return "jpenable";
	}
}
