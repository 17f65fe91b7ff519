/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.TaskRepositoryUtil (not served): the repositories kept
 * from being added back automatically (from templates), remembered in the tasks UI preferences.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

public class TaskRepositoryUtil {

	static final String PREF_DISABLED = "org.eclipse.mylyn.tasks.ui.repositories.disabled.add"; //$NON-NLS-1$

	private static final Set<String> disabled = new LinkedHashSet<String>();

	public static synchronized void disableAddAutomatically(String repositoryUrl) {
		disabled.add(repositoryUrl);
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(TasksUiPlugin.ID_PLUGIN);
		Set<String> stored = new LinkedHashSet<String>(Arrays.asList(prefs.get(PREF_DISABLED, "").split("\\|"))); //$NON-NLS-1$ //$NON-NLS-2$
		stored.remove(""); //$NON-NLS-1$
		stored.add(repositoryUrl);
		prefs.put(PREF_DISABLED, String.join("|", stored)); //$NON-NLS-1$
	}

	public static synchronized boolean isAddAutomaticallyDisabled(String repositoryUrl) {
		return disabled.contains(repositoryUrl) || Arrays.asList(InstanceScope.INSTANCE.getNode(TasksUiPlugin.ID_PLUGIN)
				.get(PREF_DISABLED, "").split("\\|")).contains(repositoryUrl); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
