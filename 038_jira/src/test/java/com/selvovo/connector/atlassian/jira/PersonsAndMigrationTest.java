package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraLegacyArtifactHandleSchema;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonsAndMigrationTest {

	@Test
	public void retrievesAndSearchesPersons() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			Person bob = service.retrievePerson(service.newPersonHandleBuilder().id("bob").create());
			assertEquals("Bob Baker", bob.getDisplayName());
			assertEquals("bob@example.org", bob.getAttribute(PersonFields.EMAIL));
			assertEquals(List.of("alice"), search(service, PersonFields.DISPLAY_NAME, "alice able"));
			assertEquals(List.of("bob"), search(service, PersonFields.EMAIL, "BOB@example.org"));
			assertEquals(List.of("bob"), search(service, PersonFields.USERNAME, "bob"));
			// a part of a name is no exact match
			assertEquals(List.of(), search(service, PersonFields.DISPLAY_NAME, "alice"));
		}
	}

	@Test
	public void migratesLegacyHandlesAndRepositories() {
		try (Jira jira = new Jira()) {
			ArtifactRepository repository = jira.repository("alice", "secret");
			MigrationService migration = jira.connector.getMigrationService();
			// the oldest handles held the issue id as a number, negative for a Zephyr test execution
			for (long legacyId : new long[] { 10020L, -10021L }) {
				// A fresh legacy builder is taken from the repository's handle on each pass, so
				// the two ids share no state.
				ArtifactHandleBuilder legacy = migration.getLegacyArtifactHandleBuilder(repository.toHandle());
				legacy.setAttribute(JiraLegacyArtifactHandleSchema.ISSUE_ID, legacyId);
				ArtifactHandle handle = migration.newArtifactHandleMigration(repository, legacy.create()).migrate()
						.getMigratedEntity();
				// Tracing the two ids: 10020 becomes issue id "10020" with API id JIRA, and -10021
				// becomes "10021" with API id ZEPHYR; the sign picks the API and the absolute
				// value gives the id.
				assertEquals(String.valueOf(Math.abs(legacyId)), handle.getAttribute(JiraFieldTemplates.ISSUE_ID));
				assertEquals(legacyId > 0 ? "JIRA" : "ZEPHYR", handle.getAttribute(JiraFieldTemplates.API_ID));
			}
			// Migrating the repository is expected to leave its normalized location unchanged.
			ArtifactRepository migrated = migration.newRepositoryMigration(repository).migrate().getMigratedEntity();
			assertEquals(repository.getNormalizedLocation(), migrated.getNormalizedLocation());
		}
	}

	private static List<String> search(ArtifactService service, FieldTemplate<String> template, String value) {
		List<String> ids = new ArrayList<>();
		service.searchPerson(service.newPersonSearchScopeBuilder().create(),
				service.getPersonSchema().getFieldChecked(template), value, new PersonHandleVisitor() {
					@Override
					public boolean accept(PersonHandle handle) {
						ids.add(handle.getAttribute(PersonFields.ID));
						return true;
					}
				});
		return ids;
	}
}
