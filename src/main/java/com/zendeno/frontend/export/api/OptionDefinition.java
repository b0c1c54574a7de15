package com.zendeno.frontend.export.api;

/**
 * A command line option -name=value of an export tool, as listed in its help.
 */
public class OptionDefinition {
	private final String name;
	private final String valueDescription;
	private final String description;

	/**
	 * @param valueDescription null for an option without a value
	 */
	public OptionDefinition(String name, String valueDescription, String description) {
		this.name = name;
		this.valueDescription = valueDescription;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getValueDescription() {
		return valueDescription;
	}

	public String getDescription() {
		return description;
	}
}
