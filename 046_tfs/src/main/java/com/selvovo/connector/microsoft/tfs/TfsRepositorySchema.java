/*
 * Declares the repository connection fields: the location, a required username and password mapped
 * to the framework's standard fields, a domain, proxy and throttling settings, and an NTLM flag.
 * Each field is a static constant built once when the class loads.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

/**
 * Repeats the field definitions of TfsLegacyRepositorySchemaFields with the same builder calls and
 * adds throttling settings and the NTLM flag, but has no token field.
 */
public class TfsRepositorySchema extends DefineRepositorySchemaOperation {
	/**
	 * The location of the repository.
	 */
	public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().create();

	/**
	 * The username used to connect to the repository.
	 */
	public static final Field<String> USERNAME = Fields.newStringField()
			.mapsTo(RepositoryFields.USERNAME).required().create();

	/**
	 * The password used to connect to the repository.
	 */
	public static final Field<String> PASSWORD = Fields.newStringField()
			.mapsTo(RepositoryFields.PASSWORD).required().create();

	/**
	 * The domain to be used for the authentication.
	 */
	public static final Field<String> DOMAIN = Fields
			.newStringField().identity("domain").label("Domain").description("Authentication domain").create();

	/**
	 * The Proxy settings.
	 */
	public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();

	/**
	 * The throttling settings.
	 */
	public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();

	/**
	 * Each cast re-types the builder result as DefaultFieldBuilder before the next call in the
	 * chain; the flag is not marked required, and the description limits its effect to on-premise
	 * repositories.
	 */
	public static final Field<Boolean> ENABLE_NTLM_AUTHENTICATION = ((DefaultFieldBuilder) ((DefaultFieldBuilder) ((DefaultFieldBuilder) Fields
		.newBooleanField()
		.identity("enableNtlmAuthentication"))
		.label("Enable Legacy NTLM Authentication"))
		.description(
				"When enabled and connected to an on-premise repository, legacy NTLM authentication will be used. Examplecorp does not recommend using NTLM authentication because there are known security vulnerabilities with this protocol."))
		.create();
}
