/*
 * Tests workflow transitions and person lookup against a Tfs environment. The transition test
 * creates a Bug, expects "Active" as the only choice, performs it, confirms the new state both on
 * the server and through the service, and then reads the Bug type's workflow. The person test runs
 * two searches through search, which collects account ids from a visitor, and retrieves a person
 * from a handle it assembles itself.
 */
package com.selvovo.connector.microsoft.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchemaScope;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class TransitionsAndPersonsTest {

	@Test
	public void listsAndPerformsTransitionsAndReadsTheWorkflow() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactHandle bug = LinksAndAttachmentsTest.create(service, "Bug", "flaky");
			// Per the Bug transitions defined in Tfs, New leads only to Active, hence the single
			// expected label.
			List<Transition> transitions = service.listTransitions(service.retrieveArtifact(bug));
			assertEquals(List.of("Active"), transitions.stream().map(Transition::getLabel).collect(Collectors.toList()));
			// The listed transition is sent unchanged as a delta of its copy.
			service.performTransition(bug, transitions.get(0).copy().toDelta());
			// Reads the server directly; the test expects its one created work item to have id 1.
			assertEquals("Active", tfs.server.field(1, "System.State"));
			assertEquals("Active", service.retrieveArtifact(bug).getAttribute(ArtifactFields.STATUS)
					.getLabel());

			// The workflow is read for a freshly built Bug scope, not for the created item.
			ArtifactWorkflow workflow = service.retrieveArtifactWorkflow(Tfs.scope(service, "Bug"));
			// from the type's transitions: New > Active, Active > Closed and New, Closed > Active
			assertEquals(4, workflow.getSteps().size());
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void searchesAndRetrievesPersons() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			assertEquals(List.of("bob"), search(service, TfsPersonSchema.DISPLAY_NAME.getIdentity(), "Bob"));
			assertEquals(List.of("alice"), search(service, TfsPersonSchema.EMAIL.getIdentity(), "alice@example.org"));

			// The handle carries id, domain and display names matching the identity added in Tfs
			// but no email, so the email asserted below comes from retrievePerson.
			PersonHandle bob = service.newPersonHandleBuilder().id("bob").displayName("Bob Jones").setAttribute(TfsFieldTemplates.DOMAIN, "CORP")
					.setAttribute(TfsFieldTemplates.TFS_DISPLAY_NAME, "Bob Jones").create();
			Person person = service.retrievePerson(bob);
			assertEquals("bob@example.org", person.getAttribute(PersonFields.EMAIL));
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String> search(ArtifactService service, String fieldIdentity, String value) {
		List<String> accounts = new ArrayList<>();
		// The collection option is looked up on a blank scope from one builder, then set on a
		// second builder whose scope drives the search.
		service.searchPerson(service.newPersonSearchScopeBuilder().setAttribute(TfsPersonSchemaScope.COLLECTION,
				Tfs.option(service, service.newPersonSearchScopeBuilder().create(), TfsPersonSchemaScope.COLLECTION,
						com.selvovo.stubs.tfs.TfsServer.ORGANISATION)).create(),
				(com.selvovo.artifacts.schema.Field<String>) service.getPersonSchema().getFieldByIdentity(fieldIdentity),
				value, new PersonHandleVisitor() {
					@Override
					public boolean accept(PersonHandle handle) {
						accounts.add(handle.getAttribute(PersonFields.ID));
						// Each handle passed to accept adds its ID, and accept always returns
						// true.
						return true;
					}
				});
		return accounts;
	}
}
