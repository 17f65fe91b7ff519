/*
 * Loads and saves WebPreferences through load and save.
 */
package com.selvovo.server.core.web.container;

public interface WebPreferencesManager {
	WebPreferences load();

	void save(WebPreferences webPreferences);
}
