/*
 * Migrates an artifact schema scope on the path gated by
 * TfsShouldMigrateProjectIdToGuidWithTeePredicate. The collection field goes through the GUID
 * migrator without Tee. The project field is resolved to a GUID through the injected server
 * connection, and the type id is replaced by its label.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsShouldMigrateProjectIdToGuidWithTeePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

@ConditionalOperation(TfsShouldMigrateProjectIdToGuidWithTeePredicate.class)
public class TfsMigrateSchemaScopeWithTeeOperation extends MigrateEntityOperation<ArtifactSchemaScope> {

	/**
	 * Connection provider handed to TfsProjectFieldMigratorWithTee, which needs it to look up
	 * project GUIDs on the server.
	 */
	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void migrate(ArtifactSchemaScope oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.COLLECTION).migrate(oldEntity, migratedEntity);
		new TfsProjectFieldMigratorWithTee(tfs).migrate(oldEntity, migratedEntity);
		new TfsTypeFieldMigrator().migrate(oldEntity, migratedEntity);
	}
}
