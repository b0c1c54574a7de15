/*
 * Runs a command line export of views from one snapshot file. main keeps a single instance in a
 * static field, parses the arguments (the snapshot path comes first, the -name=value options after
 * it), then opens the snapshot through FrontendApplication. The static methods applySession and
 * runExport give other code access to that instance: applySession copies the settings of an
 * optional session chosen by id, and runExport walks the configured view exports. Each export is
 * prepared and then run on the Swing event thread, and any failure either skips the view or ends
 * the process.
 */
package com.zendeno.frontend;

import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.export.ExportOptions;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.export.api.OptionDefinition;

import java.io.File;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * This class implements the export from a snapshot file
 */
public class FrontendExportApplication extends ExportApplicationBase {
    private static final String SESSION_OPTION = "session";

	/**
	 * Set by main before anything else; applySession and runExport dereference it, so they must
	 * not run before main.
	 */
	private static FrontendExportApplication instance;

	/**
	 * The main method.
	 * 
	 * @param arguments
	 *            the command line arguments.
	 */
	public static void main(String[] arguments) {
		instance = new FrontendExportApplication();
		try {
			instance.parseArguments(arguments);
			instance.loadSnapshot();
		} catch(Throwable e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Hook to apply the selected session to the session that the loaded snapshot
	 * contains.
	 * @param session the session from the snapshot that was loaded
	 */
	public static void applySession(CallFilter session) {
		// Without a -session option selectedSession stays null and the snapshot's embedded
		// settings are left as they are.
		if (instance.selectedSession != null)
			instance.selectedSession.transferSettings(session);
	}

	public static void runExport() {
		try {
		    instance.exportViews();
		} catch (Throwable t) {
		    t.printStackTrace();
		    System.exit(-1);
		}
    }

    private CallFilter selectedSession;
	private File snapshotFile;

	public FrontendExportApplication() {
		getOptionDefinitions().add(new OptionDefinition(
				SESSION_OPTION, "[session id]", "An alternate session from which the view settings should be taken."
						+ " The session id can be found in the application settings next to the session name."
						+ " By default, the view settings are taken from the session that is embedded inside the snapshot file."));
	}

    /**
	 * Parses and checks the snapshot file argument.
	 *
	 * @param remainingArguments
	 *            the arguments to which parsing is applied.
	 */
	@Override
	protected void readSnapshotArgument(LinkedList<String> remainingArguments) {
		snapshotFile = checkSnapshotFile(remainingArguments.removeFirst());
	}

	private void loadSnapshot() {
		// Option names are lower-cased by parseOptions, so -Session=42 and -session=42 both yield
		// "42" here; a bare -session yields an empty string, not null, and is still looked up.
		String sessionId = getProperties().getProperty(SESSION_OPTION, null);
		if (sessionId != null) {
			selectedSession = AppContext.getInstance()
					.getSession(sessionId);
			if (selectedSession == null) {
				System.err.println("The session with session id " + sessionId + " could not be found.");
				System.exit(1);
			}
		}
		System.out.println("Loading " + snapshotFile);
		FrontendApplication.getInstance().openSnapshot(snapshotFile);
	}

	private void exportViews() {
		final ViewSettings viewSettings = FrontendApplication.getInstance()
				.findFirstSession().getViewSettings();
		// When errors are ignored, a view is skipped if its context is missing, its output file is
		// rejected or its preparation fails; a view name that is not available always ends the
		// process.
		boolean skipOnError = isIgnoreErrors();
        for (final ViewExport entry : getViewExports()) {
            final String viewName = entry.getViewName();
            System.out.println("Exporting view " + viewName + " to " + entry.getOutputPath());
			final ContentView view = viewSettings.getView(viewName);
			if (view == null) {
				System.err.println("The view name \"" + viewName + "\" is not available.");
				System.exit(-1);
			}
			final ExportContext context = entry.getExportContext();
			if (context == null) {
				if (skipOnError) {
					continue;
				}
				System.exit(-1);
			}
            if (!checkOutputFile(view.getExportType(), entry.getOutputFile())) {
                if (skipOnError) {
                    continue;
                }
                System.exit(-1);
            }
			// A one-element array lets the anonymous Runnables, which can only capture final
			// locals, report failure back to this loop.
			final boolean[] succeeded = new boolean[] {true};

			try {
				// invokeAndWait blocks until prepareExport has run on the event dispatch thread;
				// an interruption or an exception thrown inside counts as a failure.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						if (!view.prepareExport(entry.getOutputFile(), context.getSettings())) {
							System.err.println("Export failed.");
							succeeded[0] = false;
						}
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
				succeeded[0] = false;
			}
			// Called before the success check, so it runs even after a failed preparation.
			waitUntilIdle();
			if (!succeeded[0]) {
				if (skipOnError) {
					continue;
				}
				System.exit(-1);
			}
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						if (viewSettings.getView(viewName).export(context) == null) {
							System.err.println("Export failed.");
							succeeded[0] = false;
						}
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
				succeeded[0] = false;
			}
			// A failed export with errors ignored simply moves on to the next view.
			if (!succeeded[0] && !skipOnError) {
				System.exit(-1);
			}
		}
		System.out.println();
		System.out.println("Export completed successfully.");
		finish();
	}

	@Override
	protected void printCommandUsage() {
		System.out.println("Usage: jpexport \"snapshot file\" [global options]");
	}

    @Override
    protected String getCommandName() {
        return "view";
    }

    @Override
    protected ExportOptions createOptions() {
        return new Frontend(true);
    }

    @Override
    protected void applyOptions(ExportOptions options) {
        ((Frontend) options).apply();
    }
}
