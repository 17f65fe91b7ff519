/*
 * Migrates a search definition on the path gated by @ConditionalOperation with
 * TfsShouldNotMigrateProjectIdToGuidWithTeePredicate. The collection field goes through
 * TfsGuidFieldMigratorWithoutTee, then the project field is migrated, then the inherited
 * migrateEmptyType step runs.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.condition.TfsShouldNotMigrateProjectIdToGuidWithTeePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

@ConditionalOperation(TfsShouldNotMigrateProjectIdToGuidWithTeePredicate.class)
public class TfsMigrateFormattedIdSearchDefinitionWithoutTeeOperation
		extends TfsMigrateFormattedIdSearchDefinitionOperation {

	@Override
	protected void migrate(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.COLLECTION).migrate(oldEntity, migratedEntity);
		// Runs after the collection step, so both fields are handled before the type step.
		migrateProject(oldEntity, migratedEntity);
		migrateEmptyType(migratedEntity);
	}

	private void migrateProject(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		// The test reads migratedEntity, not oldEntity. An empty project becomes NOT_APPLICABLE
		// instead of being handed to the GUID migrator.
		if (migratedEntity.isAttributeEmpty(ArtifactFields.PROJECT)) {
			migratedEntity.setAttribute(ArtifactFields.PROJECT, TfsConstants.NOT_APPLICABLE);
		} else {
			new TfsGuidFieldMigratorWithoutTee(ArtifactFields.PROJECT).migrate(oldEntity, migratedEntity);
		}
	}
}
