package com.selvovo.server.core.web.container;

import org.eclipse.equinox.security.storage.ISecurePreferences;

/** The real manager over the instance scope, with the secure node kept in memory (see MemorySecurePreferences). */
class TestWebPreferencesManager extends EclipseWebPreferencesManager {
	final ISecurePreferences secure = MemorySecurePreferences.create();

	TestWebPreferencesManager() throws Exception {
		getInstancePreferences().clear();
	}

	@Override
	public ISecurePreferences getSecurePreferences() {
		return secure;
	}
}
