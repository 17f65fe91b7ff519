/*
 * Contributes the platform's default configuration log to an error report as one text entry named
 * "Configuration Log.txt".
 */
package com.selvovo.client.ui;

import com.selvovo.client.core.AbstractErrorReportElement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

import org.eclipse.ui.internal.about.ConfigurationLogDefaultSection;

public class ConfigurationLogElement extends AbstractErrorReportElement {

	@Override
	public Map<String, String> getStrings() {
		StringWriter writer = new StringWriter();
		ConfigurationLogDefaultSection configurationLog = new ConfigurationLogDefaultSection();
		// The section writes into an in-memory StringWriter, so the whole log is held as one
		// string before it is returned.
		configurationLog.write(new PrintWriter(writer));
		return Collections.singletonMap("Configuration Log.txt", writer.getBuffer().toString());
	}

	@Override
	public String getDirectoryName() {
		return null;
	}

	@Override
	public String getName() {
		return Messages.ConfigurationLogElement_Configuration_Log;
	}

}
