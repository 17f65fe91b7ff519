/*
 * Registers a sub-object type under projects and creates an instance of it linked to a project. It
 * checks that the summary can be read and updated, then finds the instance with the sub-object
 * search filtered by parent object type and sub-object type.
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
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchFields;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SubObjectsTest {

	@Test
	public void createsRetrievesUpdatesAndSearchesSubObjectsOfProject() {
		try (Ppm ppm = new Ppm()) {
			// The sub-object type must exist on the server for "review" to appear among the type
			// options read below.
			ppm.server.addSubObject("project", "review", "Review");
			ArtifactService service = ppm.service();
			ArtifactHandle apollo = ppm.project(service, "PRJ1", "Apollo");
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			ValueWithLabel review = null;
			// The loop keeps the last option whose ID is "review". If there is none, review stays
			// null and the scope's type is set to null.
			for (ValueWithLabel type : service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE))) {
				if (type.getId().equals("review")) {
					review = type;
				}
			}
			scope.setAttribute(ArtifactFields.TYPE, review);
			ArtifactWorkingCopy instance = service.newArtifactWorkingCopy(scope);
			// The parent link is built from the handle of the project created above.
			instance.setAttribute(instance.getSchema().getFieldChecked(CaPpmArtifactFields.PARENT_OBJECT), ArtifactLink.create(apollo));
			instance.setAttribute(Ppm.<String> field(instance, "code"), "R1");
			instance.setAttribute(Ppm.<String> field(instance, "name"), "Design review");
			ArtifactHandle handle = service.createArtifact(instance.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("Design review", change.getAttribute(ArtifactFields.SUMMARY));
			// SUMMARY holds the value given to the "name" field; here it is written directly.
			change.setAttribute(ArtifactFields.SUMMARY, "Final design review");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Final design review", updated.getAttribute(ArtifactFields.SUMMARY));

			SearchDefinition byType = service.getSearchDefinition(service.listSearchTypes().stream()
					.filter(t -> t.getId().equals("sub-object-search")).findFirst().get());
			byType.setAttribute(CaPpmSearchFields.PARENT_OBJECT,
					service.listOptions(byType, CaPpmSearchFields.PARENT_OBJECT).getValueByIdChecked("project"));
			byType.setAttribute(CaPpmSearchFields.SEARCH_SUB_OBJECT_TYPES,
					List.of(service.listOptions(byType, CaPpmSearchFields.SEARCH_SUB_OBJECT_TYPES).getValueByIdChecked("review")));
			byType.setAttribute(CaPpmSearchFields.SEARCH_SINCE,
					service.listOptions(byType, CaPpmSearchFields.SEARCH_SINCE).iterator().next());
			List<String> found = new ArrayList<>();
			service.search(byType, new PartialArtifactVisitor() {
				@Override
				public boolean accept(PartialArtifact partial) {
					found.add(partial.getAttribute(ArtifactFields.SUMMARY));
					return true;
				}
			});
			// A single hit with the new summary shows that the search found the updated instance.
			assertEquals(List.of("Final design review"), found);
		}
	}
}
