package com.zendeno.frontend.integration.wizard.servers;

import com.zendeno.frontend.integration.ServerIntegration;
import com.zendeno.frontend.integration.wizard.settings.IntegrationSettings;
import com.zendeno.frontend.integration.wizard.settings.ScriptSettings;

import java.util.List;

import javax.swing.text.DefaultStyledDocument;

/**
 * Applets of the browser's Java plugin: the agent options are entered as Java runtime parameters
 * in the Java control panel, and a session connects to the plugin's JVM.
 */
public class JavaPluginIntegration extends ServerIntegration {

	public JavaPluginIntegration(String displayName, String vendor, String javaVersion) {
		super(displayName, vendor, javaVersion);
	}

	@Override
	public List<IntegrationSettings> getSettingsPages() {
		return TypicalServer.pages(filterPortSettings(portSettings));
	}

	@Override
	public void appendSummary(DefaultStyledDocument doc) {
		appendIntegrationInfo(doc);
		appendText(doc, "\n\nPlease enter these Java runtime parameters in the Java control panel:\n", ScriptSettings.LABEL_STYLE);
		appendText(doc, getJvmArguments(), ScriptSettings.VALUE_STYLE);
		appendSessionSummary(doc, getHostName());
	}

	@Override
	public boolean integrate() {
		createSession(getHostName(), null, null);
		return true;
	}

	@Override
	public String getServerDescription() {
		return "Java browser plugin";
	}
}
