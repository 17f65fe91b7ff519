/*
 * Migration step for artifact repository entities whose migrate hook sets no attributes, so the
 * migrated entity keeps whatever it already holds.
 */
package com.selvovo.connector.hp.alm.search.migration;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

public class HpAlmMigrateArtifactRepositoryOperation extends MigrateEntityOperation<ArtifactRepository> {

	@Override
	protected void migrate(ArtifactRepository oldEntity, MutableEntity migratedEntity) {
		// nothing necessary.
	}

}
