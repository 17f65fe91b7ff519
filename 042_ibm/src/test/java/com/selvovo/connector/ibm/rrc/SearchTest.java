package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.operation.RrcSearchTypesOperation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByType() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			SearchDefinition search = search(service, RrcSearchTypesOperation.TYPE_BASED);
			// Only the requirement type is named; the format category and since fields take
			// whatever option is listed first.
			choose(service, search, RrcSearchFields.SEARCH_REQUIREMENT_TYPE_WITH_ALL_OPTION, "Requirement");
			choose(service, search, RrcSearchFields.SEARCH_ARTIFACT_FORMAT_CATEGORY_WITH_ALL_OPTION, null);
			choose(service, search, RrcSearchFields.SEARCH_SINCE, null);
			// Both requirements that Rrc adds are found.
			assertEquals(2, found(service, search).size());
		}
	}

	@Test
	public void searchesByFormattedId() {
		try (Rrc rrc = new Rrc()) {
			ArtifactService service = rrc.service();
			SearchDefinition search = search(service, RrcSearchTypesOperation.FORMATTED_ID);
			// The value "2" matches one requirement, whose formatted ID reads back unchanged.
			search.setAttribute(RrcSearchFields.SEARCH_FORMATTED_ID, "2");
			List<PartialArtifact> found = found(service, search);
			assertEquals(1, found.size());
			assertEquals("2", found.get(0).getAttribute(ArtifactFields.FORMATTED_ID));
		}
	}

	@Test
	public void searchesByFolderPageByPage() {
		try (Rrc rrc = new Rrc()) {
			// one requirement a page: the OSLC query's next pages are followed
			rrc.server.setPageSize(1);
			ArtifactService service = rrc.service();
			SearchDefinition search = search(service, RrcSearchTypesOperation.FOLDER_BASED);
			search.setAttribute(RrcSearchFields.SEARCH_FOLDER,
					List.of(service.listOptions(search, RrcSearchFields.SEARCH_FOLDER).getUniqueValueByLabelChecked("Specs")));
			choose(service, search, RrcSearchFields.SEARCH_SINCE, null);
			choose(service, search, RrcSearchFields.SEARCH_RECURSIVELY, null);
			// At one result per page, the two requirements in Specs need two pages, so finding
			// both shows the second page was followed.
			assertEquals(2, found(service, search).size());
		}
	}

	@Test
	public void searchesByCollection() {
		try (Rrc rrc = new Rrc()) {
			var collection = rrc.server.addCollection(rrc.alpha, "Release 1");
			// Index 1 is the second requirement Rrc adds, Logout, which the assertion below
			// expects.
			rrc.server.addToCollection(collection, rrc.server.getRequirements().get(1));
			ArtifactService service = rrc.service();
			SearchDefinition search = search(service, RrcSearchTypesOperation.RRC_COLLECTION_BASED);
			// The collection option is chosen by its full label, a number followed by the name.
			choose(service, search, RrcSearchFields.SEARCH_COLLECTION, "3: Release 1");
			choose(service, search, RrcSearchFields.SEARCH_SINCE, null);
			List<PartialArtifact> found = found(service, search);
			assertEquals(1, found.size());
			assertEquals("Logout", found.get(0).getAttribute(ArtifactFields.SUMMARY));
		}
	}

	@Test
	public void searchesByModule() {
		try (Rrc rrc = new Rrc()) {
			var module = rrc.server.addModule(rrc.alpha, "Handbook");
			// Index 0 is Login, the requirement expected below.
			rrc.server.addToModule(module, rrc.server.getRequirements().get(0));
			ArtifactService service = rrc.service();
			SearchDefinition search = search(service, RrcSearchTypesOperation.MODULE_BASED);
			choose(service, search, RrcSearchFields.SEARCH_MODULE, "3: Handbook");
			choose(service, search, RrcSearchFields.SEARCH_SINCE, null);
			List<PartialArtifact> found = found(service, search);
			// the module member only, its formatted ID prefixed with the module's
			assertEquals(1, found.size());
			assertEquals("Login", found.get(0).getAttribute(ArtifactFields.SUMMARY));
			assertEquals("M3:1", found.get(0).getAttribute(ArtifactFields.FORMATTED_ID));
		}
	}

	/** A search of the type in project Alpha, its first component and configuration. */
	static SearchDefinition search(ArtifactService service, SearchType type) {
		// The fields are set in this order, so each listOptions call in choose sees the project,
		// and then the component, already on the search.
		SearchDefinition search = service.getSearchDefinition(type);
		choose(service, search, RrcSearchFields.SEARCH_PROJECT, "Alpha");
		choose(service, search, RrcSearchFields.SEARCH_COMPONENT, null);
		choose(service, search, RrcSearchFields.SEARCH_CONFIGURATION, null);
		return search;
	}

	/**
	 * A null label takes the first listed option; otherwise the option is looked up by its label.
	 */
	private static void choose(ArtifactService service, SearchDefinition search, Field<ValueWithLabel> field, String label) {
		var options = service.listOptions(search, field);
		search.setAttribute(field, label == null ? options.iterator().next() : options.getUniqueValueByLabelChecked(label));
	}

	private static List<PartialArtifact> found(ArtifactService service, SearchDefinition search) {
		List<PartialArtifact> found = new ArrayList<>();
		// accept returns the result of add, which is always true for an ArrayList, so every
		// artifact delivered is kept.
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact artifact) {
				return found.add(artifact);
			}
		});
		return found;
	}
}
