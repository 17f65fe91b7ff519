/*
 * Tests the three search types of the connector: by formatted id, by project and type scope, and
 * by a predefined query. Each test seeds work items through the service itself and expects them to
 * get ids 1, 2, 3 in creation order. Each search definition is then filled by picking project,
 * type or query from its option lists by label. The helpers create, choose and ids wrap the
 * working-copy, option lookup and visitor steps, so each test reads as set up, search, then
 * compare the formatted ids.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.search.RtcListSearchTypesOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByIdAndByScope() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			create(service, "Task", "one");
			create(service, "Defect", "two");
			create(service, "Task", "three");

			SearchDefinition byId = service.getSearchDefinition(RtcListSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
			choose(service, byId, RtcFields.SEARCH_PROJECT, "Alpha");
			// The item with id 2 is the Defect, so a search by id must find it even though the
			// other two items are tasks.
			byId.setAttribute(RtcFields.SEARCH_FORMATTED_ID, "2");
			assertEquals(List.of("2"), ids(service, byId));

			SearchDefinition byScope = service.getSearchDefinition(RtcListSearchTypesOperation.SEARCH_TYPE_SCOPE);
			choose(service, byScope, RtcFields.SEARCH_PROJECT, "Alpha");
			choose(service, byScope, RtcFields.SEARCH_TYPE, "Task");
			// Only the two tasks, ids 1 and 3, match project Alpha and type Task. The list also
			// fixes the order 3 before 1, so a change in result ordering fails the test.
			assertEquals(List.of("3", "1"), ids(service, byScope));
		}
	}

	private static void create(ArtifactService service, String type, String summary) {
		ArtifactWorkingCopy workItem = service.newArtifactWorkingCopy(Rtc.scope(service, type));
		// Summaries are set as RichText tagged with the connector's basic HTML media type, the
		// same way as in the other tests.
		workItem.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create(summary, RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
		service.createArtifact(workItem.toDelta());
	}

	private static void choose(ArtifactService service, SearchDefinition search, Field<ValueWithLabel> field, String label) {
		// The value set is the option object the service lists for the field, found by its label,
		// not a bare string.
		search.setAttribute(field, service.listOptions(search, field).getUniqueValueByLabelChecked(label));
	}

	private static List<String> ids(ArtifactService service, SearchDefinition search) {
		List<PartialArtifact> found = new ArrayList<>();
		// accept returns what List.add returns, which for an ArrayList is true for each hit, so
		// every result is collected.
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact artifact) {
				return found.add(artifact);
			}
		});
		// The ids keep the order in which the search delivered the hits, which the assertions
		// depend on.
		return found.stream().map(a -> a.getAttribute(ArtifactFields.FORMATTED_ID)).collect(Collectors.toList());
	}

	@Test
	public void searchesBySharedQuery() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			// The query is added to project Alpha with the defect type id before the service is
			// made. Of the task and the defect created next, only the defect, id 2, is expected
			// back.
			rtc.server.addQuery(rtc.alpha, "Open defects", "defect");
			ArtifactService service = rtc.service();
			create(service, "Task", "one");
			create(service, "Defect", "two");

			SearchDefinition byQuery = service.getSearchDefinition(RtcListSearchTypesOperation.SEARCH_TYPE_PREDEFINED_QUERY);
			choose(service, byQuery, RtcFields.SEARCH_PROJECT, "Alpha");
			choose(service, byQuery, RtcFields.SEARCH_PREDEFINED_QUERY, "Open defects");
			assertEquals(List.of("2"), ids(service, byQuery));
		}
	}
}
