/*
 * Declares, as public constants, the standard fields for repository connection settings:
 * credentials, proxy and throttling settings, connector kind and branding, authentication settings
 * and scheme, and whether insecure connections are allowed. Each is a DefaultStandardField built
 * from an id string, two display strings, a set holding exactly one value type and an empty set.
 * Because they are public static fields of type StandardField, StaticFieldProvider can collect
 * them reflectively.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

public class RepositoryStandardFields {

	/**
	 * No instances; the class only holds constants.
	 */
	private RepositoryStandardFields() {
	}

	public static final StandardField USERNAME = new DefaultStandardField("username", "Username", "Username",
			ImmutableSet.of(String.class), ImmutableSet.of());

	public static final StandardField PASSWORD = new DefaultStandardField("password", "Password", "Password",
			ImmutableSet.of(String.class), ImmutableSet.of());

	public static final StandardField PROXY_SETTINGS = new DefaultStandardField("proxy-settings",
			"Proxy Settings", "Proxy Settings", ImmutableSet.of(ProxySettings.class),
			ImmutableSet.of());

	/**
	 * Ids are used exactly as written and mix camel case, as here and in authenticatorId, with
	 * hyphenated forms.
	 */
	public static final StandardField CONNECTOR_KIND = new DefaultStandardField("connectorKind",
			"Connector Kind", "Connector Kind", ImmutableSet.of(String.class), ImmutableSet
					.of());

	public static final StandardField CONNECTOR_BRANDING = new DefaultStandardField("connector-branding",
			"Connector Branding", "Connector Branding", ImmutableSet.of(String.class), ImmutableSet
					.of());

	public static final StandardField AUTHENTICATION_SETTINGS = new DefaultStandardField(
			"authentication-settings", "Authentication Settings", "Authentication Settings",
			ImmutableSet.of(AuthenticationSettings.class),
			ImmutableSet.of());

	public static final StandardField AUTHENTICATOR_ID = new DefaultStandardField("authenticatorId",
			"Authentication", "A scheme to use for authentication", ImmutableSet.of(String.class),
			ImmutableSet.of());

	/**
	 * The only constant typed as Boolean; the others take String or a settings type.
	 */
	public static final StandardField IS_INSECURE_CONNECTION_ALLOWED = new DefaultStandardField(
			"is-insecure-connection-allowed", "Allow Insecure Connection",
			"Indicates if insecure connection is allowed", ImmutableSet.of(Boolean.class),
			ImmutableSet.of());

	public static final StandardField THROTTLING_SETTINGS = new DefaultStandardField("throttling-settings",
			"Throttling Settings", "Throttling Settings", ImmutableSet.of(ThrottlingSettings.class),
			ImmutableSet.of());
}
