/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.team.ui.FocusedTeamUiPlugin (not served): the team UI activator,
 * holding the commit template preference.
 */
package org.eclipse.mylyn.internal.team.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class FocusedTeamUiPlugin extends AbstractUIPlugin {

	public static final String ID_PLUGIN = "org.eclipse.mylyn.team.ui"; //$NON-NLS-1$

	public static final String COMMIT_TEMPLATE = "org.eclipse.mylyn.team.commit.template"; //$NON-NLS-1$

	private static FocusedTeamUiPlugin INSTANCE;

	public FocusedTeamUiPlugin() {
		INSTANCE = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		INSTANCE = this;
	}

	/** The started plug-in, or null when none was started. */
	public static FocusedTeamUiPlugin getDefault() {
		return INSTANCE;
	}
}
