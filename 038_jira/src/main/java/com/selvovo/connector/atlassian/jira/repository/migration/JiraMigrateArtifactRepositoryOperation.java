/*
 * Migration operation for artifact repositories whose migrate step is empty, so it changes nothing
 * on the migrated entity.
 */
package com.selvovo.connector.atlassian.jira.repository.migration;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

public class JiraMigrateArtifactRepositoryOperation extends MigrateEntityOperation<ArtifactRepository> {

	@Override
	protected void migrate(ArtifactRepository oldEntity, MutableEntity migratedEntity) {
	}
}
