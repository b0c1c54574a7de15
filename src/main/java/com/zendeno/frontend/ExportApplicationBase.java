package com.zendeno.frontend;

import com.common.base.swing.EdtUtil;
import com.zendeno.frontend.export.ExportOptions;
import com.zendeno.frontend.export.api.OptionDefinition;
import com.zendeno.frontend.heapwalker.references3.GraphReferencesView;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.model.ExportFormatClass;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Base class of the tools that export views of a snapshot. After the snapshot file and the
 * global options, each export is given as name, its -name=value options and the output file.
 */
public abstract class ExportApplicationBase extends SnapshotCommandLineApplication {
	private static final String IGNORE_ERRORS_OPTION = "ignoreerrors";

	private final List<ViewExport> viewExports = new ArrayList<ViewExport>();

	protected ExportApplicationBase() {
		getOptionDefinitions().add(new OptionDefinition(IGNORE_ERRORS_OPTION, "true|false",
				"Ignore errors of single exports and go on with the next one. The default is false."));
	}

	protected abstract void printCommandUsage();

	protected abstract String getCommandName();

	protected abstract ExportOptions createOptions();

	protected abstract void applyOptions(ExportOptions options);

	@Override
	protected void printUsage() {
		printCommandUsage();
		System.out.println("       [" + getCommandName() + " name] [options] \"output file\" ...");
		System.out.println();
		System.out.println("Global options:");
		printOptionHelp(getOptionDefinitions());
	}

	@Override
	protected void processArguments(LinkedList<String> remainingArguments) {
		super.processArguments(remainingArguments);
		while (!remainingArguments.isEmpty()) {
			String name = remainingArguments.removeFirst();
			Properties options = parseOptions(remainingArguments);
			if (remainingArguments.isEmpty()) {
				System.err.println("Error: no output file for the " + getCommandName() + " \"" + name + "\".");
				System.exit(1);
			}
			viewExports.add(new ViewExport(name, options, remainingArguments.removeFirst()));
		}
		// the main window of the tool, as the GUI has one, built on the event thread; the snapshot
		// opens in a window of its own
		EdtUtil.runAndWait(new Runnable() {
			public void run() {
				applyOptions(createOptions());
			}
		});
	}

	protected boolean isIgnoreErrors() {
		return Boolean.valueOf(getProperties().getProperty(IGNORE_ERRORS_OPTION)).booleanValue();
	}

	protected List<ViewExport> getViewExports() {
		return viewExports;
	}

	/**
	 * The output file must lie in an existing directory and have the extension of the export type.
	 */
	protected boolean checkOutputFile(ExportFormatClass exportType, File file) {
		String extension = exportType.name().substring(exportType.name().lastIndexOf('_') + 1).toLowerCase();
		if (!file.getName().toLowerCase().endsWith("." + extension)) {
			System.err.println("Error: the output file " + file + " must have the extension ." + extension + ".");
			return false;
		}
		if (!file.getParentFile().isDirectory()) {
			System.err.println("Error: the directory " + file.getParentFile() + " does not exist.");
			return false;
		}
		return true;
	}

	/**
	 * Returns when the event thread has run all its work, the session's views are no longer
	 * busy, the heap walker has the replies it asked for and the reference graph is built.
	 */
	protected void waitUntilIdle() {
		ViewSettings viewSettings = FrontendApplication.getInstance().findFirstSession().getViewSettings();
		HeapWalkerView heapWalker = (HeapWalkerView) viewSettings.getView(HeapWalkerView.class);
		do {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
					}
				});
			} catch(InterruptedException e) {
				return;
			} catch(InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		} while (viewSettings.isBusy() || heapWalker.isRequestPending() || isGraphBuilding(heapWalker));
	}

	private static boolean isGraphBuilding(HeapWalkerView heapWalker) {
		Object references = heapWalker.getViewPanel().getReferencesView().getCurrentView();
		return references instanceof GraphReferencesView && ((GraphReferencesView) references).getController().isBuilding();
	}

	protected void finish() {
		System.exit(0);
	}
}
