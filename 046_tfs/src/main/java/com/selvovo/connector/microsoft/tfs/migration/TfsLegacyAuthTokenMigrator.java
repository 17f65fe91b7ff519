/*
 * Moves a repository's legacy auth token into authentication settings for the
 * personal-access-token authenticator and clears the old username and password fields. Callers
 * test isUsingLegacyAuthToken first, because migrateAuthToken reads the token with a checked
 * getter. The connector supplies the authenticator that builds the new settings.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.connector.microsoft.tfs.TfsLegacyRepositorySchemaFields;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticationSchema;

/**
 * Optionally migrates repositories where authentication was done using a TFS 'auth-token'.
 * 
 * @see #isUsingLegacyAuthToken(ArtifactRepository)
 */
public class TfsLegacyAuthTokenMigrator {

	private final ArtifactConnector connector;

	public TfsLegacyAuthTokenMigrator(ArtifactConnector connector) {
		this.connector = connector;
	}

	/**
	 * Returns true only when the old schema defines AUTH_TOKEN and that attribute holds a value.
	 */
	public static boolean isUsingLegacyAuthToken(ArtifactRepository oldRepository) {
		return oldRepository.getSchema().hasField(TfsLegacyRepositorySchemaFields.AUTH_TOKEN)
				&& !oldRepository.isAttributeEmpty(TfsLegacyRepositorySchemaFields.AUTH_TOKEN);
	}

	public void migrateAuthToken(ArtifactRepository oldRepository, MutableEntity migratedEntity) {
		AuthenticationSettings authSettings = createAuthenticationSettingsWithAuthToken(oldRepository);

		// The new settings are stored before username and password are cleared, which leaves the
		// token settings as the credentials on the migrated entity.
		migratedEntity.setAttribute(RepositoryFields.AUTHENTICATION_SETTINGS, authSettings);
		migratedEntity.clearAttribute(RepositoryFields.USERNAME);
		migratedEntity.clearAttribute(RepositoryFields.PASSWORD);
	}

	private AuthenticationSettings createAuthenticationSettingsWithAuthToken(ArtifactRepository oldRepository) {
		AuthenticationSettingsBuilder authBuilder = createAuthenticationSettingsBuilder(oldRepository);
		// The checked read needs the precondition from isUsingLegacyAuthToken, or it fails on a
		// repository without a token.
		String authToken = oldRepository.getAttributeChecked(TfsLegacyRepositorySchemaFields.AUTH_TOKEN);
		authBuilder.setAttribute(TfsPersonalAccessTokenAuthenticationSchema.AUTH_TOKEN, authToken);
		return authBuilder.create();
	}

	private AuthenticationSettingsBuilder createAuthenticationSettingsBuilder(ArtifactRepository oldRepository) {
		// The authenticator is looked up by a fixed id, and its builder is created with the
		// authenticator's own schema scope, seeded from the old repository.
		Authenticator personalAccessTokenAuthenticator = connector
				.getAuthenticatorById("com.selvovo.connector.microsoft.tfs.authenticator.pat");
		AuthenticationSchemaScope scope = personalAccessTokenAuthenticator.getAuthenticationSchemaScope();
		return personalAccessTokenAuthenticator.newAuthenticationSettingsBuilder(oldRepository, scope);
	}
}
