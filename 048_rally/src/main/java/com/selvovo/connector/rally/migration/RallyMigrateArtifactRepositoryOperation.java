/*
 * Moves legacy repositories that keep a Rally API key in the username field onto API-key
 * authentication settings. migrate proceeds only when the old schema has both legacy USERNAME and
 * LOCATION and the validator confirms an API-key username; it then builds settings through the
 * API-key authenticator, stores them on the migrated entity and clears the username there. Any
 * other repository passes through this method unchanged.
 */
package com.selvovo.connector.rally.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.rally.authentication.RallyApiKeyAuthenticationSchema;
import com.selvovo.connector.rally.repository.RallyApiKeyValidator;
import com.selvovo.connector.rally.schema.RallyRepositorySchema;

import javax.inject.Inject;

/**
 * Migrate ArtifactRepositories to have valid auth settings, as part of automigrating to new schema and updated
 * auth settings
 */
public class RallyMigrateArtifactRepositoryOperation extends MigrateEntityOperation<ArtifactRepository> {

	/**
	 * Injected before migrate runs; supplies the API-key authenticator.
	 */
	@Inject
	private ArtifactConnector connector;

	/**
	 * Passed to the validator's API-key check.
	 */
	@Inject
	private RestClientFactory clientFactory;

	@Override
	protected void migrate(ArtifactRepository oldEntity, MutableEntity migratedEntity) {
		Schema legacySchema = oldEntity.getSchema();

		RallyApiKeyValidator apiKeyValidator = new RallyApiKeyValidator();

		// Migrate only when the legacy fields are present and the username holds an API key
		if(hasMigrationFields(legacySchema) 
				&& apiKeyValidator.isUsingApiKeyUsername(oldEntity, clientFactory)) {
			// The field exists in the schema, but a null value still fails checkNotNull with a
			// NullPointerException before any attribute is changed.
			String username = oldEntity.getAttribute(RallyLegacyRepositorySchema.USERNAME);

			AuthenticationSettings authSettings = createApiKeyAuthSettings(oldEntity, 
					Preconditions.checkNotNull(username));

			// Set the new authentication settings
			migratedEntity.setAttribute(RepositoryFields.AUTHENTICATION_SETTINGS, authSettings);

			// Clear out the older Rally username field
			migratedEntity.clearAttribute(RallyRepositorySchema.USERNAME);
		}
	}
	private AuthenticationSettings createApiKeyAuthSettings(ArtifactRepository repository, String username) {
		// The authenticator is looked up by this fixed id; its own scope and settings builder
		// shape the result.
		Authenticator apiKeyAuthenticator = connector.getAuthenticatorById("com.selvovo.connector.rally.authenticator.api.key");
		AuthenticationSchemaScope scope = apiKeyAuthenticator.getAuthenticationSchemaScope();
		AuthenticationSettingsBuilder authBuilder = apiKeyAuthenticator.newAuthenticationSettingsBuilder(repository, scope);

		// The old username value becomes the API key unchanged.
		authBuilder.setAttribute(RallyApiKeyAuthenticationSchema.API_KEY, username);
		return authBuilder.create();
	}

	private boolean hasMigrationFields(Schema schema) {
		// Both fields are needed; a schema with only one of them is left as it is.
		return schema.hasField(RallyLegacyRepositorySchema.USERNAME) && 
				schema.hasField(RallyLegacyRepositorySchema.LOCATION);
	}
}
