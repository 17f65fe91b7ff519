/*
 * Resolves the message keys used by QCServer and ServerManagement, such as thread names and log
 * texts, from this package's bundle.
 */
package com.selvovo.internal.hp.qc.rmi;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.rmi.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			// A missing key such as "QCServer.Server_Started" comes back as
			// "!QCServer.Server_Started!" instead of raising an exception.
			return '!' + key + '!';
		}
	}
}
