/*
 * Covers person lookup and the migration of legacy entities. The first test retrieves a user by
 * login and searches by display name, email and username. It expects whole-value matches that
 * ignore case, and PersonNotFoundException for an unknown login. The second test builds a legacy
 * handle, scope and search definition that carry only a repository, plus a number or formatted ID.
 * It migrates each one and checks that the migration fills in the issue type and keeps the other
 * values. The repository migration must keep the normalized location.
 */
package com.selvovo.connector.github.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.connector.github.issues.artifact.search.GithubListArtifactSearchTypesOperation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonsAndMigrationTest {

	@Test
	public void retrievesAndSearchesPersons() {
		try (Github github = new Github(100)) {
			ArtifactService service = github.service();
			Person person = service.retrievePerson(service.newPersonHandleBuilder().id("hubot").create());
			assertEquals("Hu Bot", person.getDisplayName());
			assertEquals("hubot@example.org", person.getAttribute(PersonFields.EMAIL));

			// The lower-case display name and the upper-case part of the email still match one
			// user each, so these searches ignore case.
			assertEquals(List.of("octocat"), search(service, PersonFields.DISPLAY_NAME, "mona lisa"));
			assertEquals(List.of("hubot"), search(service, PersonFields.EMAIL, "HUBOT@example.org"));
			assertEquals(List.of("octocat"), search(service, PersonFields.USERNAME, "octocat"));
			// a part of a name is no exact match
			assertEquals(List.of(), search(service, PersonFields.DISPLAY_NAME, "mona"));
			try {
				service.retrievePerson(service.newPersonHandleBuilder().id("nobody").create());
				// assertTrue with false fails the test if retrievePerson returns instead of
				// throwing.
				assertTrue("unknown person was retrieved", false);
			} catch (PersonNotFoundException expected) {
				// not there
			}
		}
	}

	@Test
	public void migratesLegacyHandlesScopesSearchesAndRepositories() {
		try (Github github = new Github(100)) {
			ArtifactRepository repository = github.basicRepository("octocat", "secret");
			MigrationService migration = github.connector.getMigrationService();

			// The legacy builder is tied to the repository's handle. Only repository and number
			// are set, and the migration is expected to supply the type.
			ArtifactHandleBuilder legacyHandle = migration.getLegacyArtifactHandleBuilder(repository.toHandle());
			legacyHandle.setAttribute(GithubFieldTemplates.REPOSITORY, Github.repository());
			legacyHandle.setAttribute(GithubFieldTemplates.NUMBER, 7L);
			// migrate() returns a result whose getMigratedEntity gives the new handle. It must now
			// carry the issue type and keep number 7.
			ArtifactHandle handle = migration.newArtifactHandleMigration(repository, legacyHandle.create()).migrate()
					.getMigratedEntity();
			assertEquals(Github.issue(), handle.getAttribute(ArtifactFields.TYPE));
			assertEquals(Long.valueOf(7), handle.getAttribute(GithubFieldTemplates.NUMBER));

			ArtifactSchemaScope legacyScope = migration.getLegacyArtifactSchemaScope();
			legacyScope.setAttribute(GithubFieldTemplates.REPOSITORY, Github.repository());
			// The legacy scope carries only the repository, and the migrated scope must come back
			// with the issue type set.
			ArtifactSchemaScope scope = migration.newArtifactSchemaScopeMigration(repository, legacyScope).migrate()
					.getMigratedEntity();
			assertEquals(Github.issue(), scope.getAttribute(ArtifactFields.TYPE));

			// The legacy definition is requested for the same formatted-ID search type that is
			// later passed to newSearchDefinitionMigration.
			SearchDefinition legacySearch = migration
					.getLegacySearchDefinition(GithubListArtifactSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
			legacySearch.setAttribute(GithubFieldTemplates.REPOSITORY, Github.repository());
			legacySearch.setAttribute(ArtifactFields.FORMATTED_ID, "7");
			SearchDefinition search = migration.newSearchDefinitionMigration(repository,
					GithubListArtifactSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID, legacySearch).migrate()
					.getMigratedEntity();
			assertEquals(Github.issue(), search.getAttribute(ArtifactFields.TYPE));
			assertEquals("7", search.getAttribute(ArtifactFields.FORMATTED_ID));

			// The repository migration must keep the normalized location unchanged.
			ArtifactRepository migrated = migration.newRepositoryMigration(repository).migrate().getMigratedEntity();
			assertEquals(repository.getNormalizedLocation(), migrated.getNormalizedLocation());
		}
	}

	/**
	 * Collects the ID attribute of each person handle that searchPerson passes to the visitor, in
	 * visit order. The visitor returns true for every handle. The field is resolved from the
	 * person schema through the given template.
	 */
	private static List<String> search(ArtifactService service, com.selvovo.artifacts.schema.FieldTemplate<String> template,
			String value) {
		List<String> logins = new ArrayList<>();
		service.searchPerson(service.newPersonSearchScopeBuilder().create(),
				service.getPersonSchema().getFieldChecked(template), value, new PersonHandleVisitor() {
					@Override
					public boolean accept(PersonHandle handle) {
						logins.add(handle.getAttribute(PersonFields.ID));
						return true;
					}
				});
		return logins;
	}
}
