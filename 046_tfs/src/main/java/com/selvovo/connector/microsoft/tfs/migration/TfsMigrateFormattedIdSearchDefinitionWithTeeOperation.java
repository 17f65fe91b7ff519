/*
 * Migrates formatted-id search definitions when TfsShouldMigrateProjectIdToGuidWithTeePredicate
 * applies. The collection id is sanitized locally. The project goes through
 * TfsProjectFieldMigratorWithTee unless the migrated entity has no project, and an empty type is
 * filled with NOT_APPLICABLE by the inherited helper.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.condition.TfsShouldMigrateProjectIdToGuidWithTeePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

@ConditionalOperation(TfsShouldMigrateProjectIdToGuidWithTeePredicate.class)
public class TfsMigrateFormattedIdSearchDefinitionWithTeeOperation extends
		TfsMigrateFormattedIdSearchDefinitionOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void migrate(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.COLLECTION).migrate(oldEntity, migratedEntity);
		migrateProject(oldEntity, migratedEntity);
		// The type is filled last, after the collection and project are settled.
		migrateEmptyType(migratedEntity);
	}

	private void migrateProject(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		// Emptiness is judged on the migrated entity, and an empty project gets NOT_APPLICABLE
		// without calling the collection provider.
		if (migratedEntity.isAttributeEmpty(ArtifactFields.PROJECT)) {
			migratedEntity.setAttribute(ArtifactFields.PROJECT, TfsConstants.NOT_APPLICABLE);
		}
		else {
			// Only a non-empty project reaches the migrator that uses the collection provider.
			new TfsProjectFieldMigratorWithTee(tfs).migrate(oldEntity, migratedEntity);
		}
	}
}
