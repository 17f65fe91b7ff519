/*
 * Looks up user-facing text in the messages resource bundle, which is loaded once when the class
 * initializes.
 */
package com.selvovo.hp.qc.rmi;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.selvovo.hp.qc.rmi.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key in exclamation marks, so "abc" becomes "!abc!".
			return '!' + key + '!';
		}
	}
}
