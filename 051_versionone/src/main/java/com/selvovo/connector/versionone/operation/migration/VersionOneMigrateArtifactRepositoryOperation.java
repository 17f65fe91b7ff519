/*
 * Migrates a stored repository entity by turning on NTLM authentication when the old schema has no
 * field for that option.
 */
package com.selvovo.connector.versionone.operation.migration;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.versionone.repository.VersionOneRepositorySchema;

public class VersionOneMigrateArtifactRepositoryOperation extends MigrateEntityOperation<ArtifactRepository> {

    @Override
    protected void migrate(ArtifactRepository oldEntity, MutableEntity migratedEntity) {
        if (shouldEnableNtlmAuthenticationOption(oldEntity)) {
            // This only ever sets true. When the old schema already has the field, migratedEntity
            // keeps whatever value it carries.
            migratedEntity.setAttribute(VersionOneRepositorySchema.ENABLE_NTLM_AUTHENTICATION, true);
        }
    }

    /**
     * Checks the schema, not the stored value, so an existing value of false is never overridden.
     */
    private boolean shouldEnableNtlmAuthenticationOption(ArtifactRepository oldRepository) {
        // We want to enable this option if the field isn't in the old model object at all
        return !oldRepository.getSchema().hasField(VersionOneRepositorySchema.ENABLE_NTLM_AUTHENTICATION);
    }

}
