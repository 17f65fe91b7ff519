/*
 * Artifact schema scope migration, which consists only of carrying over the ClearQuest database
 * attribute through the shared migrator.
 */
package com.selvovo.connector.ibm.clearquest.migration;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

/**
 * Migrates an artifact schema scope.
 */
public class ClearQuestMigrateArtifactSchemaScopeOperation extends MigrateEntityOperation<ArtifactSchemaScope> {

	@Override
	protected void migrate(ArtifactSchemaScope oldEntity, MutableEntity migratedEntity) {
		ClearQuestDatabaseFieldMigrator.migrateDatabaseField(oldEntity, migratedEntity);
	}

}
