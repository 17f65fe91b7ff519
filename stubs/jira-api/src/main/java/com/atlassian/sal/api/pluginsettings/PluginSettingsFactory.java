// Stand-in for Jira's PluginSettingsFactory (SAL: the plug-in settings store, kept in memory); the Jira server is not served.
package com.atlassian.sal.api.pluginsettings;

import java.util.HashMap;
import java.util.Map;

public class PluginSettingsFactory {
	private final Map<String, Map<String, Object>> areas = new HashMap<String, Map<String, Object>>();

	public synchronized PluginSettings createSettingsForKey(String key) {
		Map<String, Object> area = areas.get(key);
		if (area == null) {
			area = new HashMap<String, Object>();
			areas.put(key, area);
		}
		final Map<String, Object> values = area;
		return new PluginSettings() {
			public Object get(String k) { synchronized (values) { return values.get(k); } }
			// Keeps any value in memory; SAL persists values, allowing only String, List, Map or
			// Properties.
			public Object put(String k, Object v) { synchronized (values) { return values.put(k, v); } }
			public Object remove(String k) { synchronized (values) { return values.remove(k); } }
		};
	}

	public PluginSettings createGlobalSettings() {
		return createSettingsForKey(null);
	}
}

