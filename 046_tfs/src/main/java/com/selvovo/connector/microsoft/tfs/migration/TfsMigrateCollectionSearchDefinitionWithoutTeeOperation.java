/*
 * Migrates collection search definitions when TfsShouldNotMigrateProjectIdToGuidWithTeePredicate
 * applies. The collection and project fields are both sanitized locally, without a collection
 * provider, and the type field goes through TfsTypeFieldMigrator.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsShouldNotMigrateProjectIdToGuidWithTeePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

@ConditionalOperation(TfsShouldNotMigrateProjectIdToGuidWithTeePredicate.class)
public class TfsMigrateCollectionSearchDefinitionWithoutTeeOperation extends MigrateEntityOperation<SearchDefinition> {

	@Override
	protected void migrate(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.COLLECTION).migrate(oldEntity, migratedEntity);
		// Here the project field is handled the same way as the collection field: an empty or
		// missing value becomes NOT_APPLICABLE.
		new TfsGuidFieldMigratorWithoutTee(ArtifactFields.PROJECT).migrate(oldEntity, migratedEntity);
		new TfsTypeFieldMigrator().migrate(oldEntity, migratedEntity);
	}
}
