/*
 * Exercises person and option look-ups against an Rtc fixture at version "7.0.2". It retrieves the
 * default user "mona" and fails on the unknown id "nobody". It searches persons by display name
 * and by item id. It lists the two projects, and it files a new task against a category, checking
 * the category id both on the server and in a fresh retrieval.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonsAndOptionsTest {

	@Test
	public void retrievesPersons() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			// "mona" is a user the fixture provides; her display name and item id are checked.
			Person mona = service.retrievePerson(service.newPersonHandleBuilder().id("mona").create());
			assertEquals("Mona Lisa", mona.getAttribute(RtcPersonSchema.USER_DISPLAY_NAME));
			assertEquals("_umona", mona.getAttribute(RtcPersonSchema.USER_ITEM_ID));
			PersonHandle nobody = service.newPersonHandleBuilder().id("nobody").create();
			try {
				// A retrieval that returns normally reaches the AssertionError below, so only a
				// PersonNotFoundException lets the test pass.
				service.retrievePerson(nobody);
				throw new AssertionError("found nobody");
			} catch (PersonNotFoundException expected) {
				// no contributor matches
			}
		}
	}

	@Test
	public void searchesPersons() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			// The user is added on the server before the service is made.
			rtc.server.addUser("lisa", "Lisa Simpson", "sax");
			ArtifactService service = rtc.service();
			// The lower-case query "lisa simpson" finds the user whose display name is "Lisa
			// Simpson", so this search does not depend on case.
			assertEquals(List.of("lisa"), search(service, RtcPersonSchema.USER_DISPLAY_NAME, "lisa simpson"));
			// A search by item id finds the fixture's default user.
			assertEquals(List.of("mona"), search(service, RtcPersonSchema.USER_ITEM_ID, "_umona"));
		}
	}

	private static List<String> search(ArtifactService service, Field<String> field, String value) {
		List<String> ids = new ArrayList<>();
		// The visitor adds the id of every handle it gets and returns true each time.
		service.searchPerson(service.newPersonSearchScopeBuilder().create(), field, value, new PersonHandleVisitor() {
			@Override
			public boolean accept(PersonHandle handle) {
				ids.add(handle.getAttribute(PersonFields.ID));
				return true;
			}
		});
		return ids;
	}

	@Test
	public void listsProjectOptions() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			// Project options come from the repository-wide schema scope, not from one work item
			// type.
			Options projects = service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.PROJECT));
			assertEquals("Beta", projects.getUniqueValueByLabelChecked("Beta").getLabel());
			// The fixture holds exactly two projects, one of them labelled "Beta".
			assertEquals(2, projects.size());
		}
	}

	@Test
	public void listsCategoriesAndFilesNewWorkItemsAgainstThem() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			// Both categories are added under the fixture's project alpha before the service is
			// made.
			rtc.server.addCategory(rtc.alpha, "_cat1", "UI");
			rtc.server.addCategory(rtc.alpha, "_cat2", "Server");
			ArtifactService service = rtc.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
			Field<ValueWithLabel> category = task.getSchema().getFieldChecked(ArtifactFields.COMPONENT);
			// The option is chosen by label from the options listed for this working copy and
			// field; "Server" maps to id "_cat2".
			task.setAttribute(category, service.listOptions(task, category).getUniqueValueByLabelChecked("Server"));
			task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Slow", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			ArtifactHandle handle = service.createArtifact(task.toDelta());
			// The server stores the category's id, not its label, and a fresh retrieval gives the
			// same id.
			assertEquals("_cat2", rtc.server.getWorkItem(1).category);
			assertEquals("_cat2", service.retrieveArtifact(handle).getAttribute(category).getId());
		}
	}
}
