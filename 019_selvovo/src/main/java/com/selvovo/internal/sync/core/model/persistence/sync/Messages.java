/*
 * Holds localized strings for this package; NLS fills each public static String field from the
 * messages bundle when the class first loads.
 */
package com.selvovo.internal.sync.core.model.persistence.sync;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.model.persistence.sync.messages"; //$NON-NLS-1$
	public static String SyncModelBuilder_DefaultMappingNamePrefix;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
