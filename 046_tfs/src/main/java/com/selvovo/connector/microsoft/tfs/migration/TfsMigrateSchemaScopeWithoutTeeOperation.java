/*
 * Migrates an artifact schema scope on the path gated by
 * TfsShouldNotMigrateProjectIdToGuidWithTeePredicate. Both the collection and the project fields
 * go through TfsGuidFieldMigratorWithoutTee, so no server lookup happens, and then the type id is
 * replaced by its label.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsShouldNotMigrateProjectIdToGuidWithTeePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

@ConditionalOperation(TfsShouldNotMigrateProjectIdToGuidWithTeePredicate.class)
public class TfsMigrateSchemaScopeWithoutTeeOperation extends MigrateEntityOperation<ArtifactSchemaScope> {

	@Override
	protected void migrate(ArtifactSchemaScope oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.COLLECTION).migrate(oldEntity, migratedEntity);
		// Unlike the search definition variant, an empty project is not turned into NOT_APPLICABLE
		// here.
		new TfsGuidFieldMigratorWithoutTee(ArtifactFields.PROJECT).migrate(oldEntity, migratedEntity);
		new TfsTypeFieldMigrator().migrate(oldEntity, migratedEntity);
	}
}
