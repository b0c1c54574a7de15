package com.zendeno.frontend;

import com.zendeno.frontend.export.views.ExportContext;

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

	/**
	 * The output file with the options of this export.
	 */
	public ExportContext getExportContext() {
		ExportContext.ExportOptions exportOptions = new ExportContext.ExportOptions(true);
		for (String name : options.stringPropertyNames())
			exportOptions.getOptions().put(name, options.getProperty(name));
		return new ExportContext(getOutputFile(), exportOptions);
	}
}
