/*
 * Declares the localized prompts for entering HTTP, proxy and repository passwords; the static
 * block loads the messages bundle into these public fields when the class initializes.
 */
package com.selvovo.commons.tasks.ui;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.commons.tasks.ui.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String RestTaskRepositoryLocationUi_Enter_HTTP_password;

	public static String RestTaskRepositoryLocationUi_Enter_proxy_password;

	public static String RestTaskRepositoryLocationUi_Enter_repository_password;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
