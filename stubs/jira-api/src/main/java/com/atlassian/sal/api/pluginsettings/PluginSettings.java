// Stand-in for Jira's PluginSettings (SAL: one settings area of a plug-in); the Jira server is not served.
package com.atlassian.sal.api.pluginsettings;

public interface PluginSettings {
	Object get(String key);
	Object put(String key, Object value);
	Object remove(String key);
}

