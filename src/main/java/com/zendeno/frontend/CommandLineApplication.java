package com.zendeno.frontend;

import com.common.util.text.TextUtil;
import com.zendeno.frontend.export.api.OptionDefinition;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * <p>This is the base class for command line applications. It parses options
 * of the form -name=value at the beginning of the command line.</p>
 */
public abstract class CommandLineApplication {
	/**
	 * Subclass constructors register their options here; the list is only used for help output.
	 */
	private List<OptionDefinition> optionDefinitions = new LinkedList<OptionDefinition>();
	/**
	 * Null until processArguments has run.
	 */
	private Properties properties;

	/**
	 * Descriptions are split at newlines, and each line is wrapped at 70 columns with an 8-space
	 * indent.
	 */
	public static void printOptionHelp(List<OptionDefinition> optionDefinitions) {
		for (OptionDefinition optionDefinition : optionDefinitions) {
			System.out.print("    -" + optionDefinition.getName());
			if (optionDefinition.getValueDescription() != null)
				System.out.print("=" + optionDefinition.getValueDescription());
			System.out.println();
			String description = optionDefinition.getDescription();
			String[] lines = description.split("\n");
			for (String line : lines) {
				System.out.println(TextUtil.wrap(line, 70, "        "));
			}
		}
	}

	protected abstract void printUsage();

	/**
	 * Subclasses must specify whether no arguments should lead to printing of the
	 * help message, or whether there is support for running the application interactively
	 * if no arguments are given.
	 * @return {@code true} if the application runs without arguments instead of displaying the usage
	 */
	protected abstract boolean allowsNoArguments();

	protected List<OptionDefinition> getOptionDefinitions() {
		return optionDefinitions;
	}

	/**
	 * Returns the parsed command line properties. Only valid after calling {@link #parseArguments(String[])}.
	 * @return the parsed command line properties.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Parses the command line arguments.
	 *
	 * @param arguments
	 *            the command line
	 * @return a LinkedList containing the remaining arguments after removing all
	 *         recognized arguments
	 * @throws IOException if a an error occurred reading or writing a file
	 */
	protected LinkedList<String> parseArguments(String[] arguments) throws IOException {
		FrontendApplication.initEnvironment();

		// && binds tighter than ||, so usage is printed when arguments are missing but required,
		// or when the first argument is "-help".
		if (!allowsNoArguments() && arguments.length == 0 || arguments.length > 0 && arguments[0].equals("-help")) {
			printUsage();
			System.exit(0);
		}

		// A mutable copy, because subclasses remove the entries they consume; the list from
		// Arrays.asList has a fixed size.
		LinkedList<String> remainingArguments = new LinkedList<String>(Arrays.asList(arguments));
		processArguments(remainingArguments);
		return remainingArguments;
	}

	/**
	 * Parses the remaining command line arguments. You should call super.processArguments(remainingArguments)
	 * after processing all registered arguments, removing all entries that you have processed from the list.
	 * @param remainingArguments a linked list of unprocessed arguments.
	 */
	protected void processArguments(LinkedList<String> remainingArguments) {
		properties = parseOptions(remainingArguments);
	}

	/**
	 * Removes all options in the form -name=value from the beginning of the given list of command line options and adds them
	 * together with their values as Strings to the returned properties. Option names are converted to lower case.
	 * @param remainingCommandLineEntries the command line options
	 * @return a properties object with the recognized options converted to String values
	 */
	protected Properties parseOptions(LinkedList<String> remainingCommandLineEntries) {
		Properties properties = new Properties();
		// Parsing stops at the first entry that does not start with '-'. For "-a=1 file -b" only
		// a=1 is read, and "file -b" stays in the list.
		while (remainingCommandLineEntries.size() > 0) {
			String argument = remainingCommandLineEntries.getFirst();
			if (!argument.startsWith("-"))
				return properties;
			int optionSeparatorPosition = argument.indexOf('=');
			String optionValue = "";
			// Only the first '=' separates name and value: "-x=a=b" gives x="a=b", and "-Verbose"
			// gives verbose="".
			if (optionSeparatorPosition > -1) {
				optionValue = argument.substring(optionSeparatorPosition + 1);
				argument = argument.substring(0, optionSeparatorPosition);
			}
			String optionName = argument.substring(1);
			// The name is lowercased but the value is not; a repeated option keeps the last value.
			properties.setProperty(optionName.toLowerCase(), optionValue);
			remainingCommandLineEntries.removeFirst();
		}
		return properties;
	}
}
