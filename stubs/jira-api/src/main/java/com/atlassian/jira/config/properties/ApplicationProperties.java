// Stand-in for Jira's ApplicationProperties (the Jira settings (base URL, date formats)); the Jira server is not served.
package com.atlassian.jira.config.properties;

import java.util.HashMap;
import java.util.Map;

public class ApplicationProperties {
	private final Map<String, String> values = new HashMap<String, String>();
	private final Map<String, String> defaults = new HashMap<String, String>();

	public ApplicationProperties() {
		defaults.put("jira.lf.date.dmy", "dd/MMM/yy");
		defaults.put("jira.lf.date.complete", "dd/MMM/yy h:mm a");
		defaults.put("jira.title", "JIRA");
	}

	public synchronized String getString(String key) {
		return values.get(key);
	}

	public synchronized String getDefaultBackedString(String key) {
		String v = values.get(key);
		return v != null ? v : defaults.get(key);
	}

	public synchronized void setString(String key, String value) {
		values.put(key, value);
	}
}

