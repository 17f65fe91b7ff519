/*
 * Checks that a new issue's workflow transitions are listed in a fixed order and can be performed:
 * first a plain one, then one whose schema carries a resolution field. The status helper reads the
 * status label back after each step.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.Transition;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TransitionsTest {

	@Test
	public void listsAndPerformsWorkflowTransitions() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			ArtifactHandle handle = LinksAndAttachmentsTest.create(service, "to do");
			List<Transition> transitions = service.listTransitions(service.retrieveArtifact(handle));
			// Order matters, because index 0 is used below as "To In Progress".
			assertEquals(List.of("To In Progress", "To Closed"),
					transitions.stream().map(Transition::getLabel).collect(Collectors.toList()));

			service.performTransition(handle, transitions.get(0).copy().toDelta());
			assertEquals("In Progress", status(service, handle));

			// Transitions are listed again for the issue's new status, and index 1 is taken as the
			// close transition.
			Transition close = service.listTransitions(service.retrieveArtifact(handle)).get(1);
			// Called only for its effect: getFieldChecked fails the test when the close
			// transition's schema has no resolution field.
			close.getSchema().getFieldChecked(ArtifactFields.RESOLUTION);
			service.performTransition(handle, close.copy().setAttribute(ArtifactFields.RESOLUTION,
					Jira.option(service, close, ArtifactFields.RESOLUTION, "Fixed")).toDelta());
			assertEquals("Closed", status(service, handle));
			// Checks the resolution id stored on the server issue, not the label seen through the
			// service.
			assertEquals("1", jira.server.getIssue("DEMO-1").getAsJsonObject("fields").getAsJsonObject("resolution")
					.get("id").getAsString());
		}
	}

	private static String status(ArtifactService service, ArtifactHandle handle) {
		return service.retrieveArtifact(handle).getAttribute(ArtifactFields.STATUS).getLabel();
	}
}
