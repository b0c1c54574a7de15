/*
 * Lists the snapshot formats a file chooser offers, each with its extension, a dotted form and its
 * own file filter, plus one combined filter over every format's extension.
 */
package com.zendeno.frontend;

import com.common.util.swing.ExtensionFileFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public enum SnapshotFormat {
	ZENDENO("jps", "ZendeNo snapshots"),
	HPROF("hprof", "HPROF binary snapshots");

	public static FileFilter allFormatsFilter;

	static {
		// Enum constants are created before this static block runs, so values() already holds both
		// formats here.
		SnapshotFormat[] values = values();
		String[] extensions = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			extensions[i] = values[i].getExtension();
		}
		allFormatsFilter = new ExtensionFileFilter(extensions, "All supported snapshot formats");
	}

	/**
	 * Replaces the chooser's filters with the combined one followed by each format's own, and
	 * selects the combined one as default.
	 */
	public static void installFilters(JFileChooser fileChooser) {
		fileChooser.resetChoosableFileFilters();
		fileChooser.addChoosableFileFilter(allFormatsFilter);
		SnapshotFormat[] formats = SnapshotFormat.values();
		for (SnapshotFormat format : formats) {
			fileChooser.addChoosableFileFilter(format.getFileFilter());
		}
		fileChooser.setFileFilter(allFormatsFilter);
	}

	private String extension;
	private String dotExtension;
	private String description;
	private FileFilter fileFilter;

	SnapshotFormat(String extension, String description) {
		this.extension = extension;
		this.description = description;
		// For example, ".jps" for ZENDENO.
		this.dotExtension = "." + extension;
		this.fileFilter = new ExtensionFileFilter(extension, description);
	}

	public String getExtension() {
		return extension;
	}

	public String getDotExtension() {
		return dotExtension;
	}

	public String getDescription() {
		return description;
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}
}
