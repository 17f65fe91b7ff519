/*
 * Migrates an artifact handle by setting its configuration to the Not Applicable option, but only
 * when that field is new to its schema and still empty.
 */
package com.selvovo.connector.ibm.rrc.operation.migration;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

public class RrcMigrateArtifactHandleOperation extends MigrateEntityOperation<ArtifactHandle> {

    @Override
    protected void migrate(ArtifactHandle oldEntity, MutableEntity migratedEntity) {
        RrcFieldMigrator.migrateConfigurationFieldToNotApplicableIfNecessary(oldEntity, migratedEntity);
    }
}
