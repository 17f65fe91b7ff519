package com.selvovo.internal.sync.studio.ui.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Class used to initialize default preference values.
 */
public class SyncServerPreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * No defaults are registered, so unset mail values read as the store's empty string, 0 or
	 * false.
	 */
	@Override
	public void initializeDefaultPreferences() {
		// no defaults to set
	}

}
