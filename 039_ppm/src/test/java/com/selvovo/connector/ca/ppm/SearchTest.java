/*
 * Exercises four search types, each found by ID in listSearchTypes: by type, tasks of selected
 * projects, by type since a date, and by ID. Each search collects the "prname" of every hit in the
 * order the search delivers them, so the assertions also fix the result order.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchFields;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesProjectsByType() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			ppm.project(service, "PRJ2", "Gemini");
			SearchDefinition byType = service.getSearchDefinition(type(service, "scope-search"));
			byType.setAttribute(CaPpmSearchFields.SEARCH_TYPE, CaPpmProject.PROJECT_TYPE);
			// Gemini comes before Apollo, the reverse of creation order, and the expected list
			// pins that order.
			assertEquals(List.of("Gemini", "Apollo"), names(service, byType));
		}
	}

	@Test
	public void searchesTasksOfProjectsAndByTypeSinceDate() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			Ppm.task(service, "T1", "Design");
			Ppm.task(service, "T2", "Build");
			SearchDefinition ofProjects = service.getSearchDefinition(type(service, "project-search"));
			ofProjects.setAttribute(CaPpmSearchFields.SEARCH_PROJECTS,
					List.of(service.listOptions(ofProjects, CaPpmSearchFields.SEARCH_PROJECTS).iterator().next()));
			ofProjects.setAttribute(CaPpmSearchFields.SEARCH_SINCE,
					service.listOptions(ofProjects, CaPpmSearchFields.SEARCH_SINCE).iterator().next());
			// Both tasks of Apollo come back, Build before Design, again the reverse of creation
			// order.
			assertEquals(List.of("Build", "Design"), names(service, ofProjects));

			SearchDefinition since = service.getSearchDefinition(type(service, "scope-since-search"));
			since.setAttribute(CaPpmSearchFields.SEARCH_TYPE, CaPpmTask.TASK_TYPE);
			since.setAttribute(CaPpmSearchFields.SEARCH_SINCE,
					service.listOptions(since, CaPpmSearchFields.SEARCH_SINCE).iterator().next());
			// The type-since search on the task type returns the same two tasks in the same order.
			assertEquals(List.of("Build", "Design"), names(service, since));
		}
	}

	@Test
	public void searchesById() {
		try (Ppm ppm = new Ppm()) {
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			Ppm.task(service, "T1", "Design");
			SearchDefinition byId = service.getSearchDefinition(type(service, "id-search"));
			// "T1" is the task's external ID. A single hit shows that the project PRJ1 is not
			// matched.
			byId.setAttribute(CaPpmSearchFields.SEARCH_ID, "T1");
			assertEquals(List.of("Design"), names(service, byId));
		}
	}

	private static SearchType type(ArtifactService service, String id) {
		// get() throws NoSuchElementException if no listed search type has this ID.
		return service.listSearchTypes().stream().filter(t -> t.getId().equals(id)).findFirst().get();
	}

	private static List<String> names(ArtifactService service, SearchDefinition search) {
		List<String> names = new ArrayList<>();
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				// Projects and tasks both keep their name in "prname", so one helper serves every
				// search here.
				names.add(partial.getAttribute(Ppm.<String> field(partial, "prname")));
				return true;
			}
		});
		return names;
	}
}
