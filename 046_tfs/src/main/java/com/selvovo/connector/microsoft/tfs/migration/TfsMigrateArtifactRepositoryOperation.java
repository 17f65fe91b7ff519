/*
 * Migrates repository settings in two steps. A legacy auth token is moved into
 * personal-access-token settings when one is present. ENABLE_NTLM_AUTHENTICATION is set to true
 * when the old schema does not define that field.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.microsoft.tfs.TfsRepositorySchema;

import javax.inject.Inject;

public class TfsMigrateArtifactRepositoryOperation extends MigrateEntityOperation<ArtifactRepository> {

	/**
	 * Passed to TfsLegacyAuthTokenMigrator to look up the token authenticator.
	 */
	@Inject
	private ArtifactConnector connector;

	@Override
	protected void migrate(ArtifactRepository oldRepository, MutableEntity migratedRepository) {
		if (TfsLegacyAuthTokenMigrator.isUsingLegacyAuthToken(oldRepository)) {
			new TfsLegacyAuthTokenMigrator(connector).migrateAuthToken(oldRepository, migratedRepository);
		}

		// When the old schema already defines the NTLM field, nothing is written to it here.
		if (shouldMigrateEnableNtlmAuthenticationOption(oldRepository)) {
			migratedRepository.setAttribute(TfsRepositorySchema.ENABLE_NTLM_AUTHENTICATION, true);
		}
	}

	private static boolean shouldMigrateEnableNtlmAuthenticationOption(ArtifactRepository oldRepository) {
		return !oldRepository.getSchema().hasField(TfsRepositorySchema.ENABLE_NTLM_AUTHENTICATION);
	}
}
