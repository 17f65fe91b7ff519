/*
 * Checks the status workflow of a project. A new project has status ID "0" and offers the
 * transitions Approve and Reject, and performing Approve moves the status to "1".
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.schema.ArtifactFields;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TransitionsTest {

	@Test
	public void listsAndPerformsProjectTransitions() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ArtifactHandle handle = ppm.project(service, "PRJ1", "Apollo");
			Artifact project = service.retrieveArtifact(handle);
			assertEquals("0", project.getAttribute(ArtifactFields.STATUS).getId());
			List<Transition> transitions = service.listTransitions(project);
			// The labels are sorted before comparison, so the check does not depend on the order
			// in which transitions are listed.
			assertEquals(List.of("Approve", "Reject"), transitions.stream().map(Transition::getLabel).sorted()
					.collect(Collectors.toList()));
			Transition approve = transitions.stream().filter(t -> t.getLabel().equals("Approve")).findFirst().get();
			// The transition is sent as the delta of a copy of the listed object, not as the
			// listed object itself.
			service.performTransition(handle, approve.copy().toDelta());
			assertEquals("1", service.retrieveArtifact(handle).getAttribute(ArtifactFields.STATUS).getId());
		}
	}
}
