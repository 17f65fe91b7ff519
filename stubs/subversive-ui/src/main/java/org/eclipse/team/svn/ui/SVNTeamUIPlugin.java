/*
 * Stand-in for Subversive's UI plug-in (not served): gives its preference store, kept in memory.
 */
package org.eclipse.team.svn.ui;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class SVNTeamUIPlugin {

	private static final SVNTeamUIPlugin instance = new SVNTeamUIPlugin();

	private final IPreferenceStore preferenceStore = new PreferenceStore();

	public static SVNTeamUIPlugin instance() {
		return instance;
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}
}
