/*
 * Migrates an artifact schema scope through the shared field migrator. It carries the project over
 * first, then picks component and configuration, using the injected artifact service for option
 * lists.
 */
package com.selvovo.connector.ibm.rrc.operation.migration;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

import javax.inject.Inject;

public class RrcMigrateArtifactSchemaScopeOperation extends MigrateEntityOperation<ArtifactSchemaScope> {

    @Inject
    private ArtifactService artifactService;

    @Override
    protected void migrate(ArtifactSchemaScope oldEntity, MutableEntity migratedEntity) {
        RrcFieldMigrator.migrateProject(oldEntity, migratedEntity, artifactService);
        // The component step always runs, even when the project was skipped because it was
        // versioned or had no matching option.
        RrcFieldMigrator.migrateConfigurationAndComponent(oldEntity, migratedEntity, artifactService);
    }
}
