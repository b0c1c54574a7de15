/*
 * Base for command line tools whose first argument is a snapshot file. It rejects an empty command
 * line and removes the snapshot argument before options are parsed. It also validates a snapshot
 * path or expands a * wildcard into matching files.
 */
package com.zendeno.frontend;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class SnapshotCommandLineApplication extends CommandLineApplication {
	protected abstract void readSnapshotArgument(LinkedList<String> remainingArguments);

	@Override
	protected boolean allowsNoArguments() {
		return false;
	}

	/**
	 * Parses the remaining command line arguments. You should call super.processArguments(remainingArguments)
	 * after processing all registered arguments, removing all entries that you have processed from the list.
	 * @param remainingArguments a linked list of unprocessed arguments.
	 */
	@Override
	protected void processArguments(LinkedList<String> remainingArguments) {
		// The snapshot argument is removed first, so it must precede the -name=value options;
		// parseOptions stops at the first entry not starting with -.
		readSnapshotArgument(remainingArguments);
		super.processArguments(remainingArguments);
	}

	protected Collection<File> expandSnapshotPaths(String snapshotArgument)
			throws IOException {
		if (snapshotArgument.contains("*")) {
			List<File> result = new ArrayList<File>();
			File snapshotFile = new File(snapshotArgument);
			File dir = snapshotFile.getParentFile();
			if (dir == null)
				dir = new File(System.getProperty("user.dir"));

			File[] files = dir.getCanonicalFile().listFiles();
			// Only * acts as a wildcard; dots and parentheses are escaped, so run(1)*.jps becomes
			// run\(1\).*\.jps and matches run(1)-a.jps. Wildcard matches skip the extension and
			// existence checks.
			String pattern = snapshotFile.getName().replace(".", "\\.")
					.replace("(", "\\(").replace(")", "\\)").replace("*", ".*");
			if (files != null) {
				for (File file : files) {
					if (file.getName().matches(pattern))
						result.add(file);
				}
			}
			return result;
		}
		return Collections.singleton(checkSnapshotFile(snapshotArgument));
	}

	/**
	 * Exits with status 1 on a wrong extension (checked case-insensitively) or a missing file, so
	 * it returns only an existing path.
	 */
	protected File checkSnapshotFile(String filename) {
		String lowerCaseFilename = filename.toLowerCase();
		if (!lowerCaseFilename.endsWith(".jps") && !lowerCaseFilename.endsWith(".hprof") &&
				!lowerCaseFilename.endsWith(".dat")) {
			System.err.println("Error: " + filename +
					" is not a valid snapshot file. " + "Snapshot files have a .jps, .hprof, or .dat extension.");
			System.exit(1);
		}
		File file = new File(filename);
		if (!file.exists()) {
			System.err.println("The snapshot file " + file + " does not exist.");
			System.exit(1);
		}
		return file;
	}
}
