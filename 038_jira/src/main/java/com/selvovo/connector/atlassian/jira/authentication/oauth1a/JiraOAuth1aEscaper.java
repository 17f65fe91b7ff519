package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.net.PercentEscaper;

/**
 * {@link JiraOAuth1aEscaper} escapes values using a Percent escaper, as required by the OAuth 1.0 spec.
 *
 */
class JiraOAuth1aEscaper {

	/**
	 * Escape the value.
	 *
	 * @param aValue The value used for escaping.
	 * @return The escaped value.
	 */
	String escapeValue(String aValue) {
		// Letters, digits and "-_.~" pass through unchanged, and a space becomes %20 rather than
		// '+'. For example "a b+c" gives "a%20b%2Bc".
		final PercentEscaper escaper = new PercentEscaper("-_.~", false);
		return escaper.escape(aValue);
	}
}
