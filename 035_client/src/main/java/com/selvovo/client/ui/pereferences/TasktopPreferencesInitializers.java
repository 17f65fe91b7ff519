/*
 * Registers defaults for three boolean preferences in the plugin's preference store, all true:
 * menu bar shown, weekly update enabled and system timing monitoring enabled. Defaults take effect
 * only where no value has been stored.
 */
package com.selvovo.client.ui.pereferences;

import com.selvovo.client.ui.TasktopUiPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class TasktopPreferencesInitializers extends AbstractPreferenceInitializer {

    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore prefs = TasktopUiPlugin.getDefault().getPreferenceStore();
        prefs.setDefault("com.selvovo.show.menu.bar", true);

        prefs.setDefault("com.selvovo.client.ui.update.weekly.enabled", true);

        prefs.setDefault("com.selvovo.monitoring.system.timing.enabled", true);

    }
}
