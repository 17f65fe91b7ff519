/*
 * Holds the NLS message fields of the model package, filled from BUNDLE_NAME when the class loads.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.server.ui.views.configuration.model.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
