/*
 * Follows an in-memory artifact through a state change. It creates the artifact, lists its
 * transitions, performs the first one, then reads the new state and the transitions offered
 * afterwards.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.Transition;

import java.util.List;

import org.junit.Test;

public class TransitionsTest {

	@Test
	public void listsAndPerformsTransitions() {
		ArtifactService service = Memory.artifactService();
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "to close");
		ArtifactHandle handle = service.createArtifact(copy.toDelta());

		List<Transition> transitions = service.listTransitions(service.retrieveArtifact(handle));
		// The first transition offered for the new artifact must be "close".
		assertEquals("close", transitions.get(0).getId());
		// The transition is copied and turned into a delta before it is performed against the
		// handle.
		service.performTransition(handle, transitions.get(0).copy().toDelta());

		assertEquals("closed", service.retrieveArtifact(handle).getAttribute(MemoryConnector.ArtifactSchema.STATE));
		// Once the state is "closed", the first transition offered must be "reopen".
		assertEquals("reopen", service.listTransitions(service.retrieveArtifact(handle)).get(0).getId());
	}
}
