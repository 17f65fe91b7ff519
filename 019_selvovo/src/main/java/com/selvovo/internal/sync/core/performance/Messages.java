/*
 * Supplies the localized strings for this package from the messages bundle; NLS fills each public
 * static String field whose name matches a bundle key.
 */
package com.selvovo.internal.sync.core.performance;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.performance.messages"; //$NON-NLS-1$
	public static String PerformanceMetricsManager_jobName;
	public static String PerformanceMetricsManager_jobInterrupted;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
