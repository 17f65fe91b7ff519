/*
 * Migrates favorite-query search definitions when TfsShouldMigrateProjectIdToGuidWithTeePredicate
 * applies. The collection id is sanitized locally and the project goes through
 * TfsProjectFieldMigratorWithTee; unlike the collection-search version, no type field is migrated.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsShouldMigrateProjectIdToGuidWithTeePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

@ConditionalOperation(TfsShouldMigrateProjectIdToGuidWithTeePredicate.class)
public class TfsMigrateFavoriteQuerySearchDefinitionWithTeeOperation extends MigrateEntityOperation<SearchDefinition> {

	/**
	 * Used only to build the project migrator for each call.
	 */
	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void migrate(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.COLLECTION).migrate(oldEntity, migratedEntity);
		new TfsProjectFieldMigratorWithTee(tfs).migrate(oldEntity, migratedEntity);
	}
}
