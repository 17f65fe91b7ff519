/*
 * Migration step for artifact repositories; its migrate hook is empty, so no value from the old
 * repository is copied onto the migrated entity.
 */
package com.selvovo.connector.ibm.rrc.operation.migration;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

public class RrcMigrateArtifactRepositoryOperation extends MigrateEntityOperation<ArtifactRepository> {

    @Override
    protected void migrate(ArtifactRepository oldEntity, MutableEntity migratedEntity) {
        // do nothing.
    }
}
