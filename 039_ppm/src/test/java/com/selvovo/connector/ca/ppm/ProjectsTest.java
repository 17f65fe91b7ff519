/*
 * Checks that a project can be created, read and renamed through its "prname" field. It also
 * checks that creating a second project with an existing external ID is refused with an error
 * naming that ID.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.util.Date;

import org.junit.Test;

public class ProjectsTest {

	@Test
	public void createsRetrievesAndUpdatesProject() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ArtifactHandle handle = ppm.project(service, "PRJ1", "Apollo");

			Artifact created = service.retrieveArtifact(handle);
			// getFieldByIdentity returns an untyped field here, so assertEquals compares the read
			// value through Object equality.
			assertEquals("Apollo", created.getAttribute(created.getSchema().getFieldByIdentity("prname")));

			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(Ppm.<String> field(change, "prname"), "Apollo 2");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Apollo 2", updated.getAttribute(updated.getSchema().getFieldByIdentity("prname")));
		}
	}

	@Test
	public void refusesSecondProjectWithSameId() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			try {
				// The second project reuses ID PRJ1 with a different name, so only the ID can
				// cause the refusal.
				ppm.project(service, "PRJ1", "Gemini");
				// fail() throws AssertionError, which is not a RuntimeException, so the catch
				// below does not swallow it when no error is raised.
				fail();
			} catch (RuntimeException e) {
				// The message is also the assertion text, so an unexpected error shows its own
				// wording in the failure.
				assertTrue(e.getMessage(), e.getMessage().contains("with ID 'PRJ1' already exists"));
			}
		}
	}
}
