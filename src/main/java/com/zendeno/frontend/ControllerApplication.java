package com.zendeno.frontend;

import com.install4j.api.context.UserCanceledException;
import com.zendeno.agent.AgentOptions;
import com.zendeno.frontend.attach.Attacher;
import com.zendeno.frontend.attach.Credentials;

import java.io.IOException;
import java.util.LinkedList;

import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;

/**
 * This class can be used to start a command line controller application that
 * controls the profiling agent through an MBean server. The agent must be
 * configured with the appropriate command line arguments and must be running
 * either in the local or a remote JVM. When the agent is remote, a port for the
 * MBean server must be specified in the agent command line.
 */
public class ControllerApplication extends ConsoleApplication implements com.zendeno.frontend.attach.ConnectionListener, NotificationListener {
	/**
	 * Set by waitForMBean before any wait, so the cancel path in connect and terminateConnection
	 * can disconnect once a connection exists.
	 */
	private com.zendeno.frontend.attach.JvmConnection connection;
	/**
	 * Set before disconnecting so that the expected "closed" notification does not print the
	 * connection-lost error.
	 */
	private boolean shutdownStarted;
	private String host;
	private int port;

	/**
	 * Prints the usage instructions.
	 */
	@Override
	protected void printUsage() {
		System.out.println("Usage: " + getProgramName() + " [host:][port]");
		System.out.println();
		System.out.println("* if no argument is given, " + getProgramName() + " attempts to discover local JVMs that");
		System.out.println("   are being profiled");
		System.out.println("* otherwise, " + getProgramName() + " connects to \"host:port\", where port is the value");
		System.out.println("   that has been specified in the VM parameter -Dzendeno.jmxServerPort=[port]");
		System.out.println("   for the profiled JVM. If \"host:\" is omitted, localhost will be used.");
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
		// At most one positional argument is accepted, either "host:port" or a bare port.
		if (result.size() > 1) {
			printUsage();
			System.exit(1);
		} else if (result.size() == 1) {
			String argument = result.get(0);
			try {
				if (argument.indexOf(':') > -1) {
					// Must split into exactly two parts: "h:1:2" is rejected, and so is "host:",
					// because split drops the trailing empty part.
					String[] hostNameAndPort = argument.split(":");
					if (hostNameAndPort.length != 2) {
						printUsage();
						System.exit(1);
					}
					this.host = hostNameAndPort[0];
					this.port = Integer.parseInt(hostNameAndPort[1]);
				} else {
					// A bare number is a port on the local host, e.g. "8849".
					this.host = "localhost";
					this.port = Integer.parseInt(argument);
				}
			} catch(NumberFormatException e) {
				printUsage();
				System.exit(1);
			}
		}
		return result;
	}

	/**
	 * Starts the application.
	 * 
	 * @throws UserCanceledException
	 *             if the user canceled.
	 */
	private void connect()
			throws UserCanceledException {
		initConsole();
		try {
			ObjectInstance mBean;
			// host is only non-null when an argument was given; otherwise a local profiled JVM is
			// picked interactively.
			if (host != null) {
				try {
					com.zendeno.frontend.attach.RemoteConnection remoteConnection = new com.zendeno.frontend.attach.RemoteConnection(
							host, port, this, this, this);
					mBean = waitForMBean(remoteConnection);
				} catch(IOException ex) {
					console.println("No connection to an MBean server at " + host + ":" + port +
							" could be made");
					console.println("If the remote computer is only reachable via an IP address, please add");
					console.println("-Djava.rmi.server.hostname=[IP address] as a VM parameter to the remote VM");
					// Assigned so that mBean is definitely assigned for the compiler, which does
					// not know that exit() ends the process.
					mBean = null;
					exit();
				}
			} else {
				com.zendeno.frontend.attach.LocalJvm localJvm = selectJvm(JvmType.PROFILED);
				com.zendeno.frontend.attach.LocalAttachConnection localAttachConnection = new com.zendeno.frontend.attach.LocalAttachConnection(
						localJvm, this, this, this);
				mBean = waitForMBean(localAttachConnection);
			}
			console.println("Connection established successfully.");
			console.println();
			Attacher.runController(mBean, connection.getMBeanServerConnection());
			terminateConnection();
		} catch(UserCanceledException ex) {
			console.println();
			console.println("Canceled.");
			// Canceling before waitForMBean stored a connection leaves nothing to disconnect.
			if (connection != null)
				terminateConnection();
			else
				exit();
		} catch(IOException e) {
			handleException(e);
		} catch(OperationsException e) {
			handleException(e);
		}
	}

	/**
	 * Waits until the ZendeNo MBean has been registered in the MBean server.
	 * 
	 * @param connection
	 *            the connection to the MBean server.
	 * @return the ZendeNo MBean.
	 * @throws IOException
	 *             if an I/O exception occurred.
	 * @throws OperationsException
	 *             if the ObjectInstance for the String could not be found.
	 * @throws UserCanceledException
	 *             if the user canceled.
	 */
	private ObjectInstance waitForMBean(
			com.zendeno.frontend.attach.JvmConnection connection) throws IOException, OperationsException,
			UserCanceledException {
		// Stored before the wait so that terminateConnection can disconnect if the MBean never
		// appears.
		this.connection = connection;
		MBeanServerConnection mBeanServerConnection = connection
				.getMBeanServerConnection();
		ObjectName objectName = new ObjectName(
				"com.zendeno.api.agent.mbean:type=Controller");
		if (!mBeanServerConnection.isRegistered(objectName)) {
			// Polls once per second for up to twice AgentOptions.MBEAN_DELAY seconds; a delay of
			// 10 gives at most 20 polls.
			int delaySeconds = 2 * AgentOptions.MBEAN_DELAY;
			console.println("ZendeNo MBean not found. Waiting for " + delaySeconds +
					" seconds.");
			for (int i = 0; !mBeanServerConnection.isRegistered(objectName) &&
					i < delaySeconds; i++) {
				try {
					Thread.sleep(1000);
				} catch(InterruptedException e) {
					// ignore
				}
				console.print(".");
			}
			console.println();
			if (!mBeanServerConnection.isRegistered(objectName)) {
				console.println("ERROR: The ZendeNo MBean was not registered in the profiled JVM");
				console.println("Maybe the JVM has been started with the \"nowait\" option and has never been");
				console.println("connected to by a ZendeNo GUI");
				terminateConnection();
			}
		}
		// If the MBean is still missing, this throws an InstanceNotFoundException, which is an
		// OperationsException.
		return mBeanServerConnection.getObjectInstance(objectName);
	}

	@Override
	public Credentials getCredentials() {
		console.println("The MBean server of the profiled JVM requires authorization.");
		try {
			// Canceling either prompt returns null instead of credentials.
			String userName = console.askString("User name:", "");
			String password = console.askPassword("Password:", "");
			return new Credentials(userName, password);
		} catch(UserCanceledException e) {
			return null;
		}
	}

	@Override
	public void handleNotification(Notification notification, Object handback) {
		String type = notification.getType();
		// The JMX remote notification types for lost notifications and for a closed connection
		// both end the application.
		if (type.equals("jmx.remote.connection.notifs.lost") || type
				.equals("jmx.remote.connection.closed")) {
			// Only an unexpected loss is reported; after terminateConnection the closure is
			// expected.
			if (!shutdownStarted) {
				console.println("ERROR: Connection to the profiled JVM was lost");
			}
			try {
				Thread.sleep(200);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			exit();
		}
	}

	private void terminateConnection() {
		// Must be set before disconnect(), because the resulting closed notification checks this
		// flag.
		shutdownStarted = true;
		connection.disconnect();
		try {
			// The closed notification normally calls exit() during this wait, so the error below
			// only prints if it never arrived.
			Thread.sleep(5000);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		console.println("ERROR: The MBean server did not terminate properly.");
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
		ControllerApplication application = new ControllerApplication();
		try {
			application.parseArguments(arguments);
			application.connect();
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
		return "jpcontroller";
	}
}
