/*
 * Enumerates the supported authenticator methods, each pairing a string id with a display label,
 * and maps an id string back to its constant through a lookup table built once during enum
 * initialisation.
 */
package com.selvovo.connector.atlassian.jira.authentication;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Optional;

/**
 * Ids used to identify an authenticator.
 */
public enum JiraAuthenticatorMethod {
	CHAIN_SSL("com.selvovo.connector.atlassian.jira.authentication.chain.ssl",
			"Authentication Chain: Basic Authentication with Two Way SSL (On Premise only)"),
	CLOUD_EMAIL_API_TOKEN("com.selvovo.connector.jira.authenticator.apitoken",
			"Email Address and API Token Authentication (Jira Cloud only)"),
	OAUTH_1("com.selvovo.connector.jira.authenticator.oauth1.0a", "OAuth 1.0a"),
	LEGACY_BASIC("com.selvovo.connector.atlassian.jira.authentication.legacy.basic", "Legacy Basic"),
	PERSONAL_ACCESS_TOKEN("com.selvovo.connector.jira.authenticator.personal.access.token",
			"Personal Access Token (On Premise only)");

	/**
	 * Enum static fields are initialised after the constants, so values() is complete here; build
	 * throws IllegalArgumentException if two constants shared an id.
	 */
	private static final Map<String, JiraAuthenticatorMethod> AUTHENTICATOR_ID_MAP = createAuthenticatorIdMap();

	private static Map<String, JiraAuthenticatorMethod> createAuthenticatorIdMap() {
		ImmutableMap.Builder<String, JiraAuthenticatorMethod> builder = ImmutableMap
				.<String, JiraAuthenticatorMethod> builder();
		for (JiraAuthenticatorMethod jiraAuthenticatorId : values()) {
			builder.put(jiraAuthenticatorId.getId(), jiraAuthenticatorId);
		}
		return builder.build();
	}

	/**
	 * Return an authenticator id if there is an enum for the given id string (empty otherwise).
	 */
	public static Optional<JiraAuthenticatorMethod> getById(String id) {
		// An id with no matching constant gives an empty Optional rather than null, e.g. "oauth"
		// is empty while the OAUTH_1 id string returns OAUTH_1.
		return Optional.ofNullable(AUTHENTICATOR_ID_MAP.get(id));
	}

	private final String id;
	private final String label;

	private JiraAuthenticatorMethod(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
