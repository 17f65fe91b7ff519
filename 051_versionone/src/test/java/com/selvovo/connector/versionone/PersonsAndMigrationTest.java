/*
 * Tests person lookups and the migration service against the in-process server that the shared
 * `VersionOne` fixture starts and fills. Each test opens the fixture in try-with-resources so the
 * server closes afterwards. Person ids are the numeric part of a server reference, so server
 * references are split at the colon before being compared. The migration test builds a legacy
 * search, migrates it against a repository, and runs the result through the search helper of
 * `SearchAndAttachmentsTest`.
 */
package com.selvovo.connector.versionone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.repository.VersionOneRepositorySchema;
import com.selvovo.connector.versionone.search.VersionOneLegacySearchDefinitionOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchFields;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonsAndMigrationTest {

	@Test
	public void retrievesAndSearchesPersons() {
		try (VersionOne v1 = new VersionOne()) {
			ArtifactService service = v1.service();
			// The server's `find` yields references of the form "Member:<number>"; element 1 of
			// the split is the number, which is the id the person handle expects.
			String hubot = v1.server.find("Member", "Username", "hubot").get(0).split(":")[1];
			Person person = service.retrievePerson(service.newPersonHandleBuilder().id(hubot).create());
			assertEquals("Hu Bot", person.getDisplayName());
			assertEquals("hubot@example.com", person.getAttribute(PersonFields.EMAIL));

			// The search helper returns the ID attribute of every matching handle, so an exact
			// username match yields the one numeric id.
			assertEquals(List.of(hubot), search(service, PersonFields.USERNAME, "hubot"));
			// The display-name search is checked against the id part of the fixture's member
			// reference.
			assertEquals(List.of(v1.mona.split(":")[1]), search(service, PersonFields.DISPLAY_NAME, "Mona Lisa"));
			// An unknown username yields an empty list rather than an error.
			assertEquals(List.of(), search(service, PersonFields.USERNAME, "nobody"));
		}
	}

	@Test
	public void migratesRepositoryAndLegacySearches() {
		try (VersionOne v1 = new VersionOne()) {
			ArtifactService service = v1.service();
			v1.create(service, "Story", "kept", v1.alpha);
			v1.create(service, "Defect", "other type", v1.alpha);
			ArtifactRepository repository = v1.repository("mona", "secret");
			MigrationService migration = v1.connector.getMigrationService();

			// The legacy definition is filled with a type and a project, as a search saved before
			// migration would hold them.
			SearchDefinition legacy = migration
					.getLegacySearchDefinition(VersionOneLegacySearchDefinitionOperation.PLATFORM_COLLECTION);
			legacy.setAttribute(VersionOneSearchFields.SEARCH_TYPE, ValueWithLabel.create("Story"));
			legacy.setAttribute(VersionOneSearchFields.SEARCH_PROJECT, ValueWithLabel.create(v1.alpha, "Alpha"));
			// Migration needs the target repository as well as the legacy operation the definition
			// came from.
			SearchDefinition search = migration.newSearchDefinitionMigration(repository,
					VersionOneLegacySearchDefinitionOperation.PLATFORM_COLLECTION, legacy).migrate().getMigratedEntity();
			assertEquals(ValueWithLabel.create("Story"), search.getAttribute(VersionOneSearchFields.SEARCH_TYPE));
			// Only the Story in Alpha matches; the Defect in the same project is excluded by the
			// migrated type filter.
			assertEquals(List.of("kept"), SearchAndAttachmentsTest.names(service, search));

			// a repository that already has the NTLM option keeps it as set
			ArtifactRepository migrated = migration.newRepositoryMigration(repository).migrate().getMigratedEntity();
			// Migration keeps the repository's normalized location unchanged.
			assertEquals(repository.getNormalizedLocation(), migrated.getNormalizedLocation());
			assertNull(migrated.getAttribute(VersionOneRepositorySchema.ENABLE_NTLM_AUTHENTICATION));
		}
	}

	/**
	 * Collects the ID attribute of each person handle whose field, resolved from the template
	 * through the person schema, matches the value, in the order the service delivers them.
	 */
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
