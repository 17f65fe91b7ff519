/*
 * Walks one new task through two workflow transitions and checks both the server record and what
 * the connector reads back. The first offered transition is performed as listed. The second one
 * needs a resolution, which is chosen by label from the options listed for that transition and set
 * on a copy before it is performed.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.connector.ibm.rtc.options.RtcListArtifactTransitionsOperation;

import java.util.List;

import org.junit.Test;

public class TransitionsTest {

	@Test
	public void listsAndPerformsTransitions() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
			task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix login", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			ArtifactHandle handle = service.createArtifact(task.toDelta());

			// Transitions are listed from a freshly retrieved artifact so that they reflect its
			// current state. The list is read again after the first step for the same reason.
			List<Transition> transitions = service.listTransitions(service.retrieveArtifact(handle));
			assertEquals("Start Working", transitions.get(0).getLabel());
			// A transition is performed through copy().toDelta(), the same working-copy-to-delta
			// path that artifacts use.
			service.performTransition(handle, transitions.get(0).copy().toDelta());
			assertEquals("In Progress", rtc.server.getWorkItem(1).status);
			Artifact started = service.retrieveArtifact(handle);
			assertEquals("In Progress", started.getAttribute(ArtifactFields.STATUS).getLabel());
			// Once the task is in progress, its status field must offer exactly three options.
			assertEquals(3, service.listOptions(started, started.getSchema().getFieldChecked(ArtifactFields.STATUS)).size());

			Transition resolve = service.listTransitions(service.retrieveArtifact(handle)).get(0);
			assertEquals("Resolve", resolve.getLabel());
			// The resolution field is a constant of the transitions operation, and its options are
			// listed against the transition itself.
			service.performTransition(handle, resolve.copy()
					.setAttribute(RtcListArtifactTransitionsOperation.TRANSITION_RESOLUTION,
							service.listOptions(resolve, RtcListArtifactTransitionsOperation.TRANSITION_RESOLUTION)
									.getUniqueValueByLabelChecked("Fixed"))
					.toDelta());
			assertEquals("Resolved", rtc.server.getWorkItem(1).status);
			// The server stores the resolution id fixed, while the connector must report the label
			// Fixed, so these two lines check the mapping in both directions.
			assertEquals("fixed", rtc.server.getWorkItem(1).resolution);
			assertEquals("Fixed", service.retrieveArtifact(handle).getAttribute(ArtifactFields.RESOLUTION)
					.getLabel());
		}
	}
}
