package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;

import java.net.URI;

/**
 * A list of Repository Fields specific to TFS repositories.
 */
public class TfsLegacyRepositorySchemaFields {
	/**
	 * Do not permit instantiation of this class.
	 */
	private TfsLegacyRepositorySchemaFields() {
		// do nothing
	}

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
	 * Personal access token, stored as a secret under identity "token". Unlike USERNAME and
	 * PASSWORD, it is not marked required and maps to no RepositoryFields entry. The schema
	 * therefore accepts a configuration with credentials, with a token, or with both.
	 */
	public static final Field<String> AUTH_TOKEN = Fields
			.newStringField().secret().identity("token").label("Personal Access Token").create();

}
