/*
 * Looks up the page texts by key in one resource bundle, loaded once when the class is
 * initialized.
 */
package com.ibm.rational.oslc.adapter.hpqm.backup.ui.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rational.oslc.adapter.hpqm.backup.ui.internal.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw; key abc displays as !abc!, making the gap visible on
			// the page.
			return '!' + key + '!';
		}
	}
}
