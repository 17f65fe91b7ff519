/*
 * Lower-cases GUID strings with Locale.ROOT rules, so differently cased forms of one GUID become
 * equal strings.
 */
package com.selvovo.connector.microsoft.tfs.options;

import java.util.Locale;

public class TfsGuidSanitizer {

	public static String sanitize(String guid) {
		return guid.toLowerCase(Locale.ROOT);
	}

	private TfsGuidSanitizer() {
	}
}
