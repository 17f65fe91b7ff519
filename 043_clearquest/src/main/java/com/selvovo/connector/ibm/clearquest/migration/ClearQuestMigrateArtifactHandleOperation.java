/*
 * Artifact handle migration, which consists only of carrying over the ClearQuest database
 * attribute through the shared migrator.
 */
package com.selvovo.connector.ibm.clearquest.migration;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

/**
 * Migrates an artifact handle.
 */
public class ClearQuestMigrateArtifactHandleOperation extends MigrateEntityOperation<ArtifactHandle> {

	@Override
	protected void migrate(ArtifactHandle oldEntity, MutableEntity migratedEntity) {
		ClearQuestDatabaseFieldMigrator.migrateDatabaseField(oldEntity, migratedEntity);
	}
}
