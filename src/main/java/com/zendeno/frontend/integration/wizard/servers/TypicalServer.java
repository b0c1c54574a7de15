package com.zendeno.frontend.integration.wizard.servers;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.integration.ServerIntegration;
import com.zendeno.frontend.integration.wizard.settings.IntegrationSettings;
import com.zendeno.frontend.integration.wizard.settings.ScriptSettings;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;

/**
 * A server whose start script passes the JVM options of an environment variable to java: the
 * script gets the agent options in that variable, and its original is kept as a backup.
 */
public class TypicalServer extends ServerIntegration {

	public TypicalServer(String displayName) {
		super(displayName);
	}

	public TypicalServer(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	public boolean isRemoteCapable() {
		return true;
	}

	/**
	 * The pages that apply to the chosen startup mode, in the order the wizard shows them.
	 */
	@Override
	public List<IntegrationSettings> getSettingsPages() {
		return pages(remoteHost, serverHome, filterRemoteConfig(remoteConfig), scriptSettings, filterPortSettings(portSettings), processSettings);
	}

	protected static List<IntegrationSettings> pages(IntegrationSettings... candidates) {
		List<IntegrationSettings> pages = new ArrayList<IntegrationSettings>();
		for (IntegrationSettings page : candidates) {
			if (page != null) {
				pages.add(page);
			}
		}
		return pages;
	}

	/**
	 * The file that is written; the start file itself by default.
	 */
	protected File getOutputFile(File file) {
		return file;
	}

	/**
	 * What the session runs to start the server; null for a file that is no script.
	 */
	protected String getStartCommand(File output) {
		return output.getPath();
	}

	/**
	 * Puts the agent options into the lines; false if they are no start file of the server.
	 */
	protected boolean modifyLines(LinkedList<String> lines) {
		int index = lines.get(0).startsWith("#!") ? 1 : 0;
		List<String> added = new ArrayList<String>(createHeaderLines(null));
		addEnvironment(added, added.size(), "JAVA_OPTS");
		added.addAll(createFooterLines(null));
		lines.addAll(index, added);
		return true;
	}

	@Override
	public boolean integrate() {
		File file = scriptSettings.getScriptFile();
		LinkedList<String> lines = readScript(file);
		if (lines == null) {
			return false;
		}
		if (isBlank(lines) || !modifyLines(lines)) {
			showInvalidScriptError(file);
			return false;
		}
		File output = getOutputFile(file);
		if (output.equals(file)) {
			try {
				Files.copy(file.toPath(), createBackupFile(file).toPath());
			} catch (IOException ex) {
				IconLoader.showMessage(context, "The backup of " + file + " could not be written: " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		if (!updateScript(lines, output)) {
			return false;
		}
		if (!output.equals(file)) {
			makeExecutable(output);
		}
		CallFilter session = createSession(getHostName(), getStartCommand(output), null);
		if (filterRemoteConfig(remoteConfig) != null) {
			remoteConfig.applyTo(session);
			AppContext.getInstance().saveSessions();
		}
		return true;
	}

	@Override
	public void appendSummary(DefaultStyledDocument doc) {
		appendIntegrationInfo(doc);
		File file = scriptSettings.getScriptFile();
		File output = getOutputFile(file);
		if (output.equals(file)) {
			appendText(doc, "\n\nThe file ", ScriptSettings.LABEL_STYLE);
			appendText(doc, file.getPath(), ScriptSettings.VALUE_STYLE);
			appendText(doc, " will be modified. The original is kept as ", ScriptSettings.LABEL_STYLE);
			appendText(doc, createBackupFile(file).getName(), ScriptSettings.VALUE_STYLE);
			appendText(doc, ".", ScriptSettings.LABEL_STYLE);
		} else {
			appendText(doc, "\n\nThe start script ", ScriptSettings.LABEL_STYLE);
			appendText(doc, output.getPath(), ScriptSettings.VALUE_STYLE);
			appendText(doc, " will be created from ", ScriptSettings.LABEL_STYLE);
			appendText(doc, file.getPath(), ScriptSettings.VALUE_STYLE);
			appendText(doc, ". Start the " + getServerDescription() + " with it for profiling.", ScriptSettings.LABEL_STYLE);
		}
		appendSessionSummary(doc, getHostName());
	}
}
