/*
 * Turns a local session that launches its program into a generated start script plus a new session
 * that runs it. The start script reproduces the session's launch: library path, working directory,
 * java with the agent arguments and VM parameters, class path, main class and arguments.
 * integrate() writes the script beside the config file and creates a session that runs it. It then
 * copies the local session's settings into the new session, applies any remote config, and saves
 * the sessions.
 */
package com.zendeno.frontend.integration.wizard.servers;

import com.zendeno.frontend.integration.ServerIntegration;
import com.zendeno.frontend.integration.wizard.settings.IntegrationSettings;
import com.zendeno.frontend.integration.wizard.settings.ScriptSettings;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;

/**
 * Turns a session that launches its program into a start script with the agent and a remote
 * session that connects to the program it starts.
 */
public class ConvertLocalToRemote extends ServerIntegration {

	public ConvertLocalToRemote(String displayName) {
		super(displayName);
	}

	@Override
	public boolean isRemoteCapable() {
		return true;
	}

	@Override
	public String getServerDescription() {
		return "application";
	}

	@Override
	public List<IntegrationSettings> getSettingsPages() {
		// The page list has no script page, because the script path comes from the config file's
		// directory rather than from script settings.
		return TypicalServer.pages(remoteHost, serverHome, filterRemoteConfig(remoteConfig), filterPortSettings(portSettings));
	}

	/**
	 * The generated script, beside the config file.
	 */
	private File getScriptFile() {
		File dir = AppContext.getInstance().getConfigFile().getParentFile();
		// The name comes from the session id and the platform's first script extension; for
		// example, session 5 with extension "sh" gives "session5.sh", which is then passed through
		// toProfilingScript.
		return toProfilingScript(new File(dir, "session" + context.getLocalSession().getId() + "." + platform.getScriptExtensions()[0]));
	}

	private List<String> createScriptLines() {
		CallFilter local = context.getLocalSession();
		List<String> lines = new ArrayList<String>();
		if (!platform.isWindows()) {
			lines.add("#!/bin/sh");
		}
		lines.addAll(createGeneratedHeader());
		if (!local.getLibraryPaths().isEmpty()) {
			lines.addAll(buildEnvLines(platform.getLibraryPathVariable(), join(local.getLibraryPaths()), platform.getPathSeparator()));
		}
		if (local.getWorkingDirectory().length() > 0) {
			lines.add("cd \"" + local.getWorkingDirectory() + "\"");
		}
		// Locally the script calls java under the chosen JVM's home. When remoteHost is set, it
		// calls plain "java" as found on the remote computer.
		String java = remoteHost == null ? new File(getProfilingTarget().getJvm().getJavaHome(), "bin" + File.separator + "java").getPath() : "java";
		StringBuilder command = new StringBuilder("\"" + java + "\" " + getJvmArguments() + local.getVmParameters());
		if (!local.getClassPaths().isEmpty()) {
			command.append(" -classpath \"").append(join(local.getClassPaths())).append('"');
		}
		command.append(' ').append(local.getMainClass()).append(' ').append(local.getArguments());
		// The trim drops the trailing space that is left when the session has no arguments.
		lines.add(command.toString().trim());
		return lines;
	}

	private String join(List<String> paths) {
		StringBuilder result = new StringBuilder();
		for (String path : paths) {
			// The separator goes only between entries; for example, ["a", "b"] with a separator of
			// ":" gives "a:b", and an empty list gives "".
			result.append(result.length() > 0 ? platform.getPathSeparator() : "").append(path);
		}
		return result.toString();
	}

	@Override
	public boolean integrate() {
		File script = getScriptFile();
		// Creates the config directory if it is missing, so the script can be written.
		script.getParentFile().mkdirs();
		if (!updateScript(createScriptLines(), script)) {
			return false;
		}
		makeExecutable(script);
		CallFilter session = createSession(getHostName(), script.getPath(), null);
		CallFilter local = context.getLocalSession();
		// After the local settings are transferred, the class and source paths are copied into new
		// lists, so the two sessions do not share the same list objects.
		local.transferSettings(session);
		session.setClassPaths(new ArrayList<String>(local.getClassPaths()));
		session.setSourcePaths(new ArrayList<String>(local.getSourcePaths()));
		// The remote config is applied only when filterRemoteConfig keeps it for this setup.
		if (filterRemoteConfig(remoteConfig) != null) {
			remoteConfig.applyTo(session);
		}
		AppContext.getInstance().saveSessions();
		return true;
	}

	@Override
	public void appendSummary(DefaultStyledDocument doc) {
		appendIntegrationInfo(doc);
		appendText(doc, "\n\nThe start script ", ScriptSettings.LABEL_STYLE);
		appendText(doc, getScriptFile().getPath(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " will be created that starts " + context.getLocalSession().getMainClass() + " with profiling.", ScriptSettings.LABEL_STYLE);
		appendSessionSummary(doc, getHostName());
	}
}
