/*
 * Search definition migration, which only copies the ClearQuest database attribute through the
 * shared migrator.
 */
package com.selvovo.connector.ibm.clearquest.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

public class ClearQuestMigrateSearchDefinitionOperation extends MigrateEntityOperation<SearchDefinition> {

	@Override
	protected void migrate(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		ClearQuestDatabaseFieldMigrator.migrateDatabaseField(oldEntity, migratedEntity);
	}
}
