package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;

import org.junit.Test;

public class MigrationTest {

	@Test
	public void migratesLegacyHandlesAndRepositories() {
		try (Rrc rrc = new Rrc()) {
			ArtifactRepository repository = rrc.repository("mona", "secret");
			MigrationService migration = rrc.connector.getMigrationService();

			// a handle of the connector version without configurations gets "not applicable"
			ArtifactHandleBuilder legacyHandle = migration.getLegacyArtifactHandleBuilder(repository.toHandle());
			legacyHandle.setAttribute(RrcFields.TYPE, RrcTypes.getRequirementType());
			legacyHandle.setAttribute(RrcFields.ID, "_r1");
			ArtifactHandle handle = migration.newArtifactHandleMigration(repository, legacyHandle.create()).migrate()
					.getMigratedEntity();
			assertEquals("_r1", handle.getAttribute(RrcFields.ID));
			assertEquals(RrcListConfigurationOptions.NOT_APPLICABLE, handle.getAttribute(RrcFieldTemplates.CONFIGURATION));

			ArtifactRepository migrated = migration.newRepositoryMigration(repository).migrate().getMigratedEntity();
			assertEquals(repository.getNormalizedLocation(), migrated.getNormalizedLocation());
		}
	}
}
