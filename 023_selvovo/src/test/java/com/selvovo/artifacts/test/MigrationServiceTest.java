/*
 * Checks that an artifact created in one in-memory repository can be moved to a second repository
 * on the same connector and keep its attributes. The artifact is built as a working copy, turned
 * into a delta to create it, and then retrieved. The connector's migration service then moves it.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.ArtifactFields;

import org.junit.Test;

public class MigrationServiceTest {

	@Test
	public void migratesArtifactToAnotherRepository() {
		ArtifactConnector connector = Memory.connector();
		ArtifactRepository repository = Memory.repository(connector, "tester");
		ArtifactService service = connector.getArtifactService(repository);
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "moving");
		ArtifactHandle handle = service.createArtifact(copy.toDelta());
		Artifact artifact = service.retrieveArtifact(handle);

		MigrationService migration = connector.getMigrationService();
		// A handle used in the repository it was created in needs no migration, and the test
		// checks this before moving anything.
		assertFalse(migration.newArtifactHandleMigration(repository, handle).isMigrationRequired());

		ArtifactRepositoryHandle other = Memory.repository(connector, "other").toHandle();
		Artifact moved = migration.migrateToRepository(artifact, other);
		// Both the moved artifact and the handle derived from it must name the target repository,
		// not "tester".
		assertEquals(other, moved.getRepositoryHandle());
		assertEquals(other, moved.toHandle().getRepositoryHandle());
		assertEquals("moving", moved.getAttribute(ArtifactFields.SUMMARY));
	}
}
