/*
 * Creates stories in Alpha, Alpha Web and Beta plus a defect in Alpha, then runs each search type
 * with fields set from their listed options and compares the summaries returned. The project
 * search covers the selected project alone and then with its children, the workspace search finds
 * all three stories, the recent search is limited to one project within the last day, and the
 * FormattedID search finds a single defect.
 */
package com.selvovo.connector.rally;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFields;
import com.selvovo.connector.rally.search.RallyFormattedIdSearchDefinitionOperation;
import com.selvovo.connector.rally.search.RallyProjectScopedSearchDefinitionOperation;
import com.selvovo.connector.rally.search.RallyRecentSearchDefinitionOperation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByProjectWorkspaceRecentChangeAndFormattedId() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			rally.create(service, "Hierarchical Requirement", "one", rally.alpha);
			rally.create(service, "Hierarchical Requirement", "two", rally.alphaWeb);
			rally.create(service, "Hierarchical Requirement", "three", rally.beta);
			// This defect is the item the FormattedID search later finds as DE1.
			rally.create(service, "Defect", "bug", rally.alpha);

			SearchDefinition project = definition(service, rally, "project-search");
			project.setAttribute(RallyFields.PROJECT, rally.project(rally.alpha));
			set(service, project, RallyProjectScopedSearchDefinitionOperation.SEARCH_ARTIFACT_TYPE, "Hierarchical Requirement");
			set(service, project, RallyProjectScopedSearchDefinitionOperation.INCLUDE_SCOPE, "Selected Project Only");
			// Selected Project Only leaves out two in Alpha Web, a child of Alpha, and three in
			// Beta; the artifact type excludes the defect in Alpha.
			assertEquals(List.of("one"), names(service, project));
			set(service, project, RallyProjectScopedSearchDefinitionOperation.INCLUDE_SCOPE, "Child Projects");
			// Child Projects adds the Alpha Web story; the names are sorted because result order
			// is not asserted.
			assertEquals(List.of("one", "two"), sorted(names(service, project)));

			SearchDefinition workspace = definition(service, rally, "workspace-search");
			set(service, workspace, RallyFields.TYPE, "Hierarchical Requirement");
			// No project is set, so the stories from all three projects match.
			assertEquals(List.of("one", "three", "two"), sorted(names(service, workspace)));

			SearchDefinition recent = definition(service, rally, "recent");
			recent.setAttribute(RallyFields.PROJECT, rally.project(rally.beta));
			set(service, recent, RallyFields.TYPE, "Hierarchical Requirement");
			set(service, recent, RallyRecentSearchDefinitionOperation.SINCE, "Last 24 hours");
			// All stories were created moments ago, so Last 24 hours keeps them all and the Beta
			// project narrows the result to three.
			assertEquals(List.of("three"), names(service, recent));

			SearchDefinition byId = definition(service, rally, "formattedId");
			set(service, byId, RallyFields.TYPE, "Defect");
			// The id is set as plain text, not picked from options like the type above.
			byId.setAttribute(RallyFormattedIdSearchDefinitionOperation.FORMATTED_ID, "DE1");
			assertEquals(List.of("bug"), names(service, byId));
		}
	}

	/**
	 * Picks the search type by id with findFirst().get(), which throws when no type has that id,
	 * and sets the workspace on every definition it returns.
	 */
	private static SearchDefinition definition(ArtifactService service, Rally rally, String id) {
		SearchDefinition definition = service.getSearchDefinition(
				service.listSearchTypes().stream().filter(t -> t.getId().equals(id)).findFirst().get());
		definition.setAttribute(RallyFields.WORKSPACE, rally.workspace());
		return definition;
	}

	/** Sets a field to its option with the given label, as the program lets a user pick it. */
	private static void set(ArtifactService service, SearchDefinition definition, Field<ValueWithLabel> field, String label) {
		// The value comes from the options listed for this definition and is matched by label, the
		// same way SchemaAndOptionsTest picks a schedule state.
		definition.setAttribute(field, service.listOptions(definition, field).getUniqueValueByLabelChecked(label));
	}

	static List<String> names(ArtifactService service, SearchDefinition search) {
		List<String> names = new ArrayList<>();
		// accept returns true for each partial, and names keeps the order in which the service
		// delivers them.
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				names.add(partial.getAttribute(ArtifactFields.SUMMARY));
				return true;
			}
		});
		return names;
	}

	private static List<String> sorted(List<String> names) {
		List<String> copy = new ArrayList<>(names);
		// sort(null) uses natural String order, and sorting a copy leaves the caller's list
		// unchanged.
		copy.sort(null);
		return copy;
	}
}
