/*
 * Migrates artifact handles in two steps. First, the collection and project option fields are
 * rewritten with sanitized GUID ids, or with NOT_APPLICABLE when the old handle has none. Then the
 * type, test-run, test-plan and test-suite fields of the migrated handle are given placeholder
 * values wherever they are still empty.
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

public class TfsMigrateArtifactHandleOperation extends MigrateEntityOperation<ArtifactHandle> {

	@Override
	protected void migrate(ArtifactHandle oldEntity, MutableEntity migratedEntity) {
		migrateCollectionField(oldEntity, migratedEntity);
		migrateProjectField(oldEntity, migratedEntity);

		// This runs after the field migrations and reads only the migrated entity, so it fills
		// gaps and leaves existing values in place.
		initializeEmptyTestManagementFields(migratedEntity);
	}

	private void migrateCollectionField(ArtifactHandle oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.COLLECTION).migrate(oldEntity, migratedEntity);
	}

	private void migrateProjectField(ArtifactHandle oldEntity, MutableEntity migratedEntity) {
		new TfsGuidFieldMigratorWithoutTee(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT).migrate(oldEntity,
				migratedEntity);
	}

	/**
	 * The type field gets the NOT_APPLICABLE option, while test run, plan and suite get
	 * HANDLE_ID_NOT_APPLICABLE, and only empty fields are written.
	 */
	private void initializeEmptyTestManagementFields(MutableEntity migratedEntity) {
		if (migratedEntity.isAttributeEmpty(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE)) {
			migratedEntity.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE, TfsConstants.NOT_APPLICABLE);
		}
		if (migratedEntity.isAttributeEmpty(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN)) {
			migratedEntity.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN,
					TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		}
		if (migratedEntity.isAttributeEmpty(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN)) {
			migratedEntity.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN,
					TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		}
		if (migratedEntity.isAttributeEmpty(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE)) {
			migratedEntity.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE,
					TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		}
	}
}
