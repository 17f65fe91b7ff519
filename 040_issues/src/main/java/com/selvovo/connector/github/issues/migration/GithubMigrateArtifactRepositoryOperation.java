/*
 * Supplies the migration step for artifact repositories, and its migrate method does nothing, so
 * this operation sets no attributes.
 */
package com.selvovo.connector.github.issues.migration;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Nothing is migrated for this entity.
 */
public class GithubMigrateArtifactRepositoryOperation extends MigrateEntityOperation<ArtifactRepository> {

	@Override
	protected void migrate(@NonNull ArtifactRepository oldEntity, @NonNull MutableEntity migratedEntity) {

	}

}
