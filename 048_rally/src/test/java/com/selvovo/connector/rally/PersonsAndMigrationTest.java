/*
 * Checks Rally person lookup and the migration service. A person search by e-mail must return the
 * same users, in the same order, as the stub server finds by user name. A person read by object ID
 * must carry e-mail and last name. The migration test turns legacy scope, handle and workspace
 * search values, keyed by the old workspace field, into current ones that work with the live
 * service. It then moves an API key held in an old repository's user name to the API key sign-in.
 */
package com.selvovo.connector.rally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.LegacyRepositories;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.rally.authentication.RallyApiKeyAuthenticationSchema;
import com.selvovo.connector.rally.authentication.RallyApiKeyAuthenticator;
import com.selvovo.connector.rally.migration.RallyLegacyFields;
import com.selvovo.connector.rally.migration.RallyLegacyWorkspaceSearchDefinition;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;
import com.selvovo.connector.rally.search.RallySearchTypesOperation;
import com.selvovo.stubs.rally.RallyServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PersonsAndMigrationTest {

	@Test
	public void listsAndRetrievesPersons() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			// a person search reads the list of users
			List<Object> found = new ArrayList<>();
			// An empty person search scope is used, and the search field is the e-mail field of
			// the person schema.
			service.searchPerson(service.newPersonSearchScopeBuilder().create(),
					service.getPersonSchema().getFieldChecked(PersonFields.EMAIL), "hubot@example.com",
					new PersonHandleVisitor() {
						@Override
						public boolean accept(PersonHandle handle) {
							// PERSON_ID holds the user's object ID, so the list can be compared
							// with the server's own find result.
							found.add(handle.getAttribute(RallyFieldTemplates.PERSON_ID));
							return true;
						}
					});
			// The e-mail is looked up on the server as a UserName, so the search must match e-mail
			// against user names.
			assertEquals(rally.server.find("User", "UserName", "hubot@example.com"), found);
			// Only the object ID is set on the handle. E-mail and last name must come from the
			// server.
			Person mona = service.retrievePerson(service.newPersonHandleBuilder()
					.setAttribute(RallyFieldTemplates.PERSON_ID, rally.mona).create());
			assertEquals("mona@example.com", mona.getAttribute(PersonFields.EMAIL));
			assertEquals("Lisa", mona.getAttribute(PersonFields.LAST_NAME));
		}
	}

	@Test
	public void migratesLegacyRepositoryScopeHandlesAndSearches() throws IOException {
		try (Rally rally = new Rally()) {
			// A repository signed in with user name and password, used by the service and by every
			// migration call below.
			ArtifactRepository repository = rally.repository("mona@example.com", "secret");
			ArtifactService service = rally.connector.getArtifactService(repository);
			long story = Rally.oid(rally.create(service, "Hierarchical Requirement", "kept", rally.alpha));
			MigrationService migration = rally.connector.getMigrationService();
			ArtifactSchemaScope storyScope = rally.scope(service, "Hierarchical Requirement");

			// Legacy values are set field by field on empty legacy objects. The type comes from
			// the current scope, so both sides name the same Rally type.
			ArtifactSchemaScope legacyScope = migration.getLegacyArtifactSchemaScope();
			legacyScope.setAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V0, rally.workspace());
			legacyScope.setAttribute(ArtifactFields.TYPE, storyScope.getAttribute(ArtifactFields.TYPE));
			// The migrated entity is the current form, and the workspace must carry over to the
			// new field.
			ArtifactSchemaScope scope = migration.newArtifactSchemaScopeMigration(repository, legacyScope).migrate()
					.getMigratedEntity();
			assertEquals(rally.workspace(), scope.getAttribute(RallyFieldTemplates.WORKSPACE));

			ArtifactHandleBuilder legacyHandle = migration.getLegacyArtifactHandleBuilder(repository.toHandle());
			legacyHandle.setAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V0, rally.workspace());
			legacyHandle.setAttribute(ArtifactFields.TYPE, storyScope.getAttribute(ArtifactFields.TYPE));
			// The legacy handle carries the story's object ID, so the migrated handle must
			// retrieve that same story.
			legacyHandle.setAttribute(RallyFieldTemplates.OBJECT_ID, story);
			ArtifactHandle handle = migration.newArtifactHandleMigration(repository, legacyHandle.create()).migrate()
					.getMigratedEntity();
			Artifact migrated = service.retrieveArtifact(handle);
			assertEquals("kept", migrated.getAttribute(migrated.getSchema().getFieldChecked(ArtifactFields.SUMMARY)));

			SearchDefinition legacySearch = migration.getLegacySearchDefinition(RallySearchTypesOperation.WORKSPACE);
			legacySearch.setAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V0, rally.workspace());
			legacySearch.setAttribute(RallyLegacyWorkspaceSearchDefinition.TYPE, storyScope.getAttribute(ArtifactFields.TYPE));
			// The same search type is used to get the legacy definition and to migrate it.
			SearchDefinition search = migration.newSearchDefinitionMigration(repository,
					RallySearchTypesOperation.WORKSPACE, legacySearch).migrate().getMigratedEntity();
			assertEquals(rally.workspace(), search.getAttribute(RallyFields.WORKSPACE));
			// The migrated search, run through the live service, must find the one story created
			// above.
			assertEquals(List.of("kept"), SearchTest.names(service, search));

			// an API key kept in the user name of an old repository moves to the API key sign-in; the key is tried
			// by a client that checks the server's certificate
			RallyServer.trustInThisJvm();
			// The stub issues a key for the fixture's user. After migration the repository must
			// hold that key as its API key attribute and have no user name.
			String key = rally.server.addApiKey(rally.mona);
			ArtifactRepository keyInName = migration.newRepositoryMigration(
					LegacyRepositories.rally(rally.connector, rally.server.uri(), key)).migrate().getMigratedEntity();
			assertEquals(RallyApiKeyAuthenticator.AUTHENTICATOR_ID, keyInName.getAuthenticationSettings().getAuthenticatorId());
			assertEquals(key, keyInName.getAuthenticationSettings().getAttribute(RallyApiKeyAuthenticationSchema.API_KEY));
			assertNull(keyInName.getUsername());
		}
	}
}
