/*
 * Checks the fixture's Close transition. A New story is offered no transition. An Open story is
 * offered only Close, with the id the server assigned and a required Closing note. Performing
 * Close with a note sets Status to Closed, stores the note on the card, and leaves no transition
 * to offer.
 */
package com.selvovo.connector.thoughtworks.mingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;

import java.util.List;

import org.junit.Test;

public class TransitionsTest {

	@Test
	public void listsAndPerformsTransitions() {
		try (Mingle mingle = new Mingle(25)) {
			ArtifactService service = mingle.service();
			ArtifactHandle handle = Mingle.story(service, "to close", "Open");
			assertTrue(service.listTransitions(service.retrieveArtifact(Mingle.story(service, "new", "New"))).isEmpty());

			List<Transition> transitions = service.listTransitions(service.retrieveArtifact(handle));
			assertEquals(1, transitions.size());
			Transition close = transitions.get(0);
			assertEquals(String.valueOf(mingle.close), close.getId());
			assertEquals("Close", close.getLabel());
			assertTrue(Mingle.field(close, "Closing note").isRequired());

			// The required Closing note is filled in on a copy of the listed transition, and the
			// copy is then sent as a delta.
			TransitionBuilder input = close.copy();
			input.setAttribute(Mingle.<String> field(close, "Closing note"), "done and deployed");
			service.performTransition(handle, input.toDelta());

			Artifact closed = service.retrieveArtifact(handle);
			assertEquals("Closed", closed.getAttribute(ArtifactFields.STATUS).getId());
			assertEquals("done and deployed", closed.getAttribute(Mingle.<String> field(closed, "Closing note")));
			// Close needs Status Open, so a Closed card is offered nothing.
			assertTrue(service.listTransitions(closed).isEmpty());
		}
	}
}
