/*
 * Loads the localized message strings of the figures package from the messages bundle into the
 * static fields below when the class is first initialized.
 */
package com.selvovo.internal.sync.architect.figures;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.architect.figures.messages"; //$NON-NLS-1$

	public static String TaskMappingMonitorFigure_ErrorGettingTaskMappingStats;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
