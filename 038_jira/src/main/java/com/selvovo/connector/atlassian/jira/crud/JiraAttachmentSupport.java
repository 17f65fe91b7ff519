/*
 * Reads attachment settings kept as string properties of the authentication state.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.spi.authentication.AuthenticationState;

public class JiraAttachmentSupport {

	public static final String AUTH_PROPERTY_ATTACHMENTS_ENABLED = "attachments-enabled";
	public static final String AUTH_PROPERTY_ATTACHMENTS_UPLOAD_LIMIT = "attachments-upload-limit";

	public static boolean attachmentsEnabled(AuthenticationState authenticationState) {
		// Boolean.parseBoolean gives false for a missing property or any text other than true,
		// ignoring case.
		return Boolean.parseBoolean(authenticationState.get(AUTH_PROPERTY_ATTACHMENTS_ENABLED));
	}

	public static long uploadLimit(AuthenticationState authenticationState) {
		// Long.parseLong throws NumberFormatException if the property is missing or not a whole
		// number.
		return Long.parseLong(authenticationState.get(AUTH_PROPERTY_ATTACHMENTS_UPLOAD_LIMIT));
	}

	private JiraAttachmentSupport() {
	}
}
