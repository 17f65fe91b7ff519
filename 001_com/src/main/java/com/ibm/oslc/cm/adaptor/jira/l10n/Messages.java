/*
 * Looks up message strings by key from two resource bundles loaded once when the class
 * initializes. The properties bundle is chosen per call from the locale of the HTTP request
 * running on the current thread, with a separate copy loaded for the en_ZZ locale. The catalog
 * bundle ignores locale. A missing key returns the key wrapped in exclamation marks instead of
 * throwing.
 */
package com.ibm.oslc.cm.adaptor.jira.l10n;

import com.atlassian.jira.web.ExecutingHttpRequest;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * External Strings messages resource class.
 */
public class Messages {
	private static final String PROPERTIES_BUNDLE_NAME = "com.ibm.oslc.cm.adaptor.jira.l10n.messages";//$NON-NLS-1$
	private static final String CATALOG_BUNDLE_NAME = "com.ibm.oslc.cm.adaptor.jira.l10n.MsgCatalog";//$NON-NLS-1$
	/**
	 * Uses the JVM default locale; a bundle that cannot be found makes class initialization fail.
	 */
	private static final ResourceBundle CATALOG_RESOURCE_BUNDLE = ResourceBundle
			.getBundle(CATALOG_BUNDLE_NAME);

	private static ResourceBundle PROPERTIES_RESOURCE_BUNDLE = ResourceBundle
			.getBundle(PROPERTIES_BUNDLE_NAME);

	private static ResourceBundle PROPERTIES_RESOURCE_BUNDLE_en_ZZ = ResourceBundle
			.getBundle(PROPERTIES_BUNDLE_NAME, new Locale("en", "ZZ"));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			HttpServletRequest req = ExecutingHttpRequest.get();
			Locale locale = new Locale("en-US");

			if (req != null)
				if (req.getLocale() != null)
					locale = req.getLocale();

			ResourceBundle b;
			// Only a locale that prints exactly as en_ZZ picks that bundle; any other request
			// locale, or no request at all, uses the default-locale bundle.
			if (locale.toString().equals("en_ZZ")) {
				b = PROPERTIES_RESOURCE_BUNDLE_en_ZZ;
			} else {
				b = PROPERTIES_RESOURCE_BUNDLE;
			}

			return b.getString(key);
		} catch (MissingResourceException e) {
			// The char plus String concatenation yields a String, so a missing key 'title' gives
			// '!title!'.
			return '!' + key + '!';
		}
	}

	public static String getCatalogString(String key) {
		try {
			return CATALOG_RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
