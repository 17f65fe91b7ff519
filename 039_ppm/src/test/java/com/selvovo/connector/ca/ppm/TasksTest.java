/*
 * Creates a task in a project, checks that its summary can be read and updated, deletes it, and
 * asks the server directly whether the task is gone.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;


import org.junit.Test;

public class TasksTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesTask() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ArtifactHandle apollo = ppm.project(service, "PRJ1", "Apollo");
			// task is static but called through the instance. The task goes into Apollo because
			// that is the only container.
			ArtifactHandle handle = ppm.task(service, "T1", "Design");

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Design", created.getAttribute(ArtifactFields.SUMMARY));
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(ArtifactFields.SUMMARY, "Design review");
			service.updateArtifact(change.toDelta());
			assertEquals("Design review", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));

			service.deleteArtifact(handle);
			// The server finds a task by the project ID from the project's handle plus the task's
			// external ID; null means the delete reached the server.
			assertNull(ppm.server.getTask(apollo.getAttributeChecked(CaPpmArtifactHandleSchemaOperation.ID), "T1"));
		}
	}
}
