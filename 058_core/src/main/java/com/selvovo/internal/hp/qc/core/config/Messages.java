/*
 * Fills these static strings with the configuration-handler messages from the messages bundle in
 * this package when the class is first initialized; the private constructor keeps it from being
 * instantiated.
 */
package com.selvovo.internal.hp.qc.core.config;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.config.messages"; //$NON-NLS-1$

	public static String QCRepositoryConfigurationHandler_failed_update_config;
	public static String QCRepositoryConfigurationHandler_failed_update_kind_config_for_X;
	public static String QCRepositoryConfigurationHandler_updating_repo_config;
	public static String QCRepositoryConfigurationHandler_failed_update_req_folders;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
