/*
 * Tests web links, person lookup, requirement folders listed as containers, and status
 * transitions. A web link is made by a builder bound to a working copy and the field from the
 * WEBLINKS template, written back as a list, and then compared by location. A person is fetched
 * through a handle made from an id plus domain and project. Folders are listed for a requirement
 * scope and its parent field. Transitions are listed for a retrieved defect, and one of them is
 * performed against the handle. The helper creates defects with a given status.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.hp.alm.weblinks.HpAlmWebLinkCreationSchema;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class LinksPersonsContainersTransitionsTest {

	@Test
	public void keepsWebLinksAsUrlAttachments() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			// In this file's helper the argument is the initial status, not the summary.
			ArtifactHandle handle = defect(service, "New");
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// The builder needs both the working copy and the WEBLINKS field resolved from that
			// copy's schema.
			WebLink link = service.newWebLinkBuilder(change, change.getSchema().getFieldChecked(HpAlmFieldTemplates.WEBLINKS))
					.setAttribute(HpAlmWebLinkCreationSchema.LABEL, "design")
					.setAttribute(HpAlmWebLinkCreationSchema.LOCATION, URI.create("http://example.org/design")).create();
			// Replaces the field's value with a list of one link.
			change.setAttribute(change.getSchema().getFieldChecked(HpAlmFieldTemplates.WEBLINKS), List.of(link));
			service.updateArtifact(change.toDelta());

			Artifact updated = service.retrieveArtifact(handle);
			List<WebLink> links = updated.getAttribute(updated.getSchema().getFieldChecked(HpAlmFieldTemplates.WEBLINKS));
			// Only locations are compared, so labels are not checked.
			assertEquals(List.of(URI.create("http://example.org/design")),
					links.stream().map(WebLink::getLocation).collect(Collectors.toList()));
		}
	}

	@Test
	public void retrievesPersons() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			// The person handle is built from the id plus the same domain and project values used
			// by the other tests.
			Person bob = service.retrievePerson(service.newPersonHandleBuilder().id("bob")
					.setAttribute(HpAlmFieldTemplates.DOMAIN, ValueWithLabel.create("DEFAULT"))
					.setAttribute(ArtifactFields.PROJECT, ValueWithLabel.create("DEMO")).create());
			// The display name is the full name the server holds for that id, not the id itself.
			assertEquals("Bob Jones", bob.getDisplayName());
		}
	}

	@Test
	public void listsRequirementFolders() {
		try (Alm alm = new Alm()) {
			// Creates two root-level requirements (parent-id "0") with type-id "1" and type-id
			// "3". Only the one with type-id "1" is expected to come back as a container.
			alm.server.createEntity("requirements", "name", "Specs", "type-id", "1", "parent-id", "0");
			alm.server.createEntity("requirements", "name", "Log in", "type-id", "3", "parent-id", "0");
			ArtifactService service = alm.service();
			ArtifactSchemaScope scope = Alm.scope(service, "requirement", "3");
			// Containers are listed for a scope together with the parent field, which is resolved
			// through the REQUIREMENT_PARENT template.
			List<ContainerLink> folders = service.listContainers(scope,
					service.getArtifactSchema(scope).getFieldChecked(HpAlmFieldTemplates.REQUIREMENT_PARENT));
			assertEquals(List.of("Specs"), folders.stream().map(ContainerLink::getSummary).collect(Collectors.toList()));
		}
	}

	@Test
	public void listsAndPerformsStatusTransitions() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactHandle handle = defect(service, "New");
			List<Transition> transitions = service.listTransitions(service.retrieveArtifact(handle));
			// Picks the first transition whose label contains "Open". get() throws if no such
			// transition exists.
			Transition open = transitions.stream().filter(t -> t.getLabel().contains("Open")).findFirst().get();
			// Performs the delta of a copy of the transition against the handle, not against the
			// artifact object.
			service.performTransition(handle, open.copy().toDelta());
			assertEquals("Open", alm.server.getEntity("defects", handle.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID))
					.get("status").get(0));
			// The list was fetched before the transition was performed, and it must offer at least
			// two choices.
			assertTrue(transitions.size() >= 2);
		}
	}

	/**
	 * Sets BG_STATUS from the argument and always uses the summary "Linked".
	 */
	private static ArtifactHandle defect(ArtifactService service, String status) {
		ArtifactWorkingCopy defect = service.newArtifactWorkingCopy(Alm.scope(service, "defect"));
		defect.setAttribute(Alm.<String> field(defect, "BG_SUMMARY"), "Linked");
		defect.setAttribute(Alm.<ValueWithLabel> field(defect, "BG_STATUS"), ValueWithLabel.create(status));
		return service.createArtifact(defect.toDelta());
	}
}
