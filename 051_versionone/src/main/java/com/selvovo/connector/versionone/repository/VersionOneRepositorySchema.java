/*
 * Declares the connection fields that a VersionOne repository definition carries: location,
 * username, password, proxy and throttling settings, an access token, and a flag for legacy NTLM
 * authentication. Each field is a public static constant built once through the Fields builders.
 * Other classes, such as VersionOneAuthenticator, read repository attributes through these
 * constants. USERNAME is marked required, but PASSWORD is not, because the authenticator decides
 * at validation time whether a password or a token must be given.
 */
package com.selvovo.connector.versionone.repository;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

public class VersionOneRepositorySchema extends DefineRepositorySchemaOperation {
	public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().identity("location")
			.description("Location could be in the form http://MyVersionOne.com/VersionOne").create();

	/**
	 * mapsTo ties this field and PASSWORD to the platform's common username and password fields.
	 */
	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME)
			.identity("username").required().create();
	public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD)
			.identity("password").create();

	public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().identity("proxy-settings")
			.create();
	/**
	 * Marked secret. A non-empty value switches the authenticator to token mode, which forbids a
	 * password.
	 */
	public static final Field<String> ACCESS_TOKEN = Fields.newStringField().identity("access-token")
			.label("Access Token").description("Access Token from VersionOne Permitted Application.").secret().create();

	public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();

	public static final Field<Boolean> ENABLE_NTLM_AUTHENTICATION = Fields
			.newBooleanField()
			.identity("enableNtlmAuthentication")
			.label("Enable Legacy NTLM Authentication")
			.description(
					"When enabled and connected to an on-premise repository, legacy NTLM authentication will be used. Examplesoft "
							+ "does not recommend using NTLM authentication because there are known security vulnerabilities with this protocol.")
			.create();
}
