/*
 * Runs the incident type end to end against the fixture's local server. It seeds a resource, an
 * incident category and one value for each of five lookups. It then builds and creates an
 * incident, reads it back and changes its short description. Finally it finds the incident through
 * the incident search, filtered by category. Every choice field takes the first option the service
 * lists, so the data seeded here decides which values are set.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchFields;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IncidentsTest {

	@Test
	public void createsRetrievesUpdatesAndSearchesIncidentsByCategory() {
		// Try-with-resources calls Ppm.close, which stops the server even when an assertion fails.
		try (Ppm ppm = new Ppm()) {
			ppm.server.addResource("ada", "Ada", "Lovelace", "ada@example.com");
			ppm.server.addIncidentCategory("HW", "Hardware");
			// Each lookup gets one value, so the option lists read below are not empty.
			// pickFirstOption calls iterator().next(), which throws NoSuchElementException on an
			// empty list.
			for (String lookup : List.of("IMM_IMPACT", "IMM_PRIORITY", "IMM_STATUS", "IMM_TYPE", "IMM_URGENCY")) {
				ppm.server.addLookupValue(lookup, "1", "One");
			}
			ArtifactService service = ppm.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			// The type is set on the scope before the working copy is made, so the copy has the
			// incident schema that Ppm.field resolves identities against.
			scope.setAttribute(ArtifactFields.TYPE, CaPpmIncident.INCIDENT_TYPE);
			ArtifactWorkingCopy incident = service.newArtifactWorkingCopy(scope);
			incident.setAttribute(Ppm.<String> field(incident, "tracking_id"), "INC1");
			incident.setAttribute(Ppm.<String> field(incident, "short_description"), "Printer on fire");
			// The reporter is a person handle found by e-mail through a person search scope built
			// with no settings; it matches the resource seeded above.
			incident.setAttribute(Ppm.<PersonHandle> field(incident, "reported_by"), service.retrievePersonHandle(
					service.newPersonSearchScopeBuilder().create(), CaPpmPersonSchema.EMAIL, "ada@example.com"));
			for (String field : List.of("inc_category", "impact", "status", "type", "urgency")) {
				Ppm.pickFirstOption(service, incident, field);
			}
			// The returned handle identifies the stored incident for every later read and update.
			ArtifactHandle handle = service.createArtifact(incident.toDelta());

			// The update is made on a new working copy of the stored artifact, and its delta is
			// what updateArtifact sends.
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("Printer on fire", change.getAttribute(Ppm.<String> field(change, "short_description")));
			change.setAttribute(Ppm.<String> field(change, "short_description"), "Printer still on fire");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Printer still on fire", updated.getAttribute(Ppm.<String> field(updated, "short_description")));

			// findFirst().get() throws NoSuchElementException if no listed search type has this
			// ID.
			SearchDefinition byCategory = service.getSearchDefinition(service.listSearchTypes().stream()
					.filter(t -> t.getId().equals("incident-search")).findFirst().get());
			// The category filter takes a list, here holding only the first listed category
			// option. Only one category was seeded.
			byCategory.setAttribute(CaPpmSearchFields.SEARCH_INCIDENT_CATEGORIES,
					List.of(service.listOptions(byCategory, CaPpmSearchFields.SEARCH_INCIDENT_CATEGORIES).iterator().next()));
			// The since filter also takes its first listed option.
			byCategory.setAttribute(CaPpmSearchFields.SEARCH_SINCE,
					service.listOptions(byCategory, CaPpmSearchFields.SEARCH_SINCE).iterator().next());
			List<String> found = new ArrayList<>();
			service.search(byCategory, new PartialArtifactVisitor() {
				@Override
				public boolean accept(PartialArtifact partial) {
					found.add(partial.getAttribute(Ppm.<String> field(partial, "short_description")));
					return true;
				}
			});
			// One hit carrying the new description shows that the search returns the updated
			// incident.
			assertEquals(List.of("Printer still on fire"), found);
		}
	}
}
