/*
 * Stand-in for Subversive's SVNTeamPreferences (not served): reads the merge preferences.
 */
package org.eclipse.team.svn.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

public class SVNTeamPreferences {

	public static final String MERGE_BASE = "preference.merge.";

	public static boolean getMergeBoolean(IPreferenceStore store, String shortName) {
		return store.getBoolean(MERGE_BASE + shortName);
	}
}
