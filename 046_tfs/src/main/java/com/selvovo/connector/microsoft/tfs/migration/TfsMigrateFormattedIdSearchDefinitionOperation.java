/*
 * Provides a shared helper for formatted-id search migrations that fills an empty type.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.search.TfsSearchFields;

abstract class TfsMigrateFormattedIdSearchDefinitionOperation extends MigrateEntityOperation<SearchDefinition> {

	void migrateEmptyType(MutableEntity migratedEntity) {
		// Only an empty type is replaced, and a type already on the migrated entity is kept.
		if (migratedEntity.isAttributeEmpty(TfsSearchFields.TYPE)) {
			migratedEntity.setAttribute(TfsSearchFields.TYPE, TfsConstants.NOT_APPLICABLE);
		}
	}
}
