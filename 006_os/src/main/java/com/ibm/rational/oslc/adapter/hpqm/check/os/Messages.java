/*
 * Looks up localized texts in the check.os messages bundle, which is loaded once when the class
 * initializes. A missing key comes back wrapped in exclamation marks. The parameter variant
 * formats that text with MessageFormat.
 */
package com.ibm.rational.oslc.adapter.hpqm.check.os;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rational.oslc.adapter.hpqm.check.os.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The text at the key with {0}, {1}... replaced by the parameters.
	 */
	public static String getString(String key, Object... params) {
		return MessageFormat.format(getString(key), params);
	}
}
