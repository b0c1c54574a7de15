package com.zendeno.frontend;

import java.io.File;
import java.util.Properties;

/**
 * One export of the command line: a view name, its options and the output file.
 */
public class ViewExport {
	private final String viewName;
	private final Properties options;
	private final String outputPath;

	public ViewExport(String viewName, Properties options, String outputPath) {
		this.viewName = viewName;
		this.options = options;
		this.outputPath = outputPath;
	}

	public String getViewName() {
		return viewName;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public File getOutputFile() {
		return new File(outputPath).getAbsoluteFile();
	}
}
