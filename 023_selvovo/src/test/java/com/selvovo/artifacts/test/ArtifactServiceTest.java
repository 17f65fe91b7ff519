/*
 * Runs one artifact through its whole life cycle against the in-memory test connector. It creates
 * the artifact from a working copy delta, retrieves it, updates the summary, and finds it with the
 * ALL search on text it contains. It then deletes the artifact and checks that retrieval fails.
 * Each step reads back through the service, so the test checks the round trip.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ArtifactServiceTest {

	@Test
	public void createsRetrievesUpdatesSearchesAndDeletesArtifacts() {
		// The memory store is static, so artifacts created by other tests in the same run are
		// still present here.
		ArtifactService service = Memory.artifactService();
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "first bug");
		ArtifactHandle handle = service.createArtifact(copy.toDelta());

		Artifact artifact = service.retrieveArtifact(handle);
		assertEquals("first bug", artifact.getAttribute(ArtifactFields.SUMMARY));

		ArtifactWorkingCopy change = artifact.createWorkingCopy();
		change.setAttribute(ArtifactFields.SUMMARY, "first bug, renamed");
		service.updateArtifact(change.toDelta());
		assertEquals("first bug, renamed", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));

		SearchDefinition search = service.getSearchDefinition(MemoryConnector.ALL);
		// The text is matched as a substring of the stored summary; "renamed" appears only in this
		// test's summary, so the shared store yields just this one id.
		search.setAttribute(MemoryConnector.SearchFields.TEXT, "renamed");
		List<String> found = new ArrayList<>();
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				found.add(partial.toHandle().getAttribute(MemoryConnector.HandleSchema.ID));
				return true;
			}
		});
		assertEquals(List.of(handle.getAttribute(MemoryConnector.HandleSchema.ID)), found);

		service.deleteArtifact(handle);
		try {
			service.retrieveArtifact(handle);
			// Reached only if retrieval did not throw; assertFalse with true fails the test.
			assertFalse("deleted artifact was retrieved", true);
		} catch (ArtifactNotFoundException expected) {
			// deleted
		}
	}
}
