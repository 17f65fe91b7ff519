/*
 * Covers person retrieval and search, option lists for the schema scope and for record fields, and
 * the migration service that turns legacy handles, scopes and search definitions into current
 * ones. Each test builds its own ClearQuest fixture and closes it. The field options reuse the
 * create helper from AttachmentsAndTransitionsTest, and person lookup reuses the handle helper
 * from RecordsTest. Legacy entities name the database through a field with identity $database,
 * looked up and cast, while migrated ones expose it as ClearQuestFieldTemplates.DB.
 */
package com.selvovo.connector.ibm.clearquest;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestArtifactSchemaScope;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonFields;
import com.selvovo.connector.ibm.clearquest.search.ClearQuestSearchTypesOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class PersonsOptionsAndMigrationTest {

	@Test
	public void retrievesAndListsPersons() {
		try (ClearQuest cq = new ClearQuest()) {
			// more users than a page of 200 holds: the listing follows the feed's next link
			for (int i = 0; i < 200; i++) {
				cq.server.addUser("user" + i, "User " + i, "user" + i + "@example.org", "pw");
			}
			ArtifactService service = cq.service();
			// The handle carries only the database and the login; retrievePerson fills in the
			// display name and e-mail from the server.
			Person bob = service.retrievePerson(RecordsTest.person(service, "bob"));
			assertEquals("Bob Builder", bob.getAttribute(PersonFields.DISPLAY_NAME));
			assertEquals("bob@example.org", bob.getAttribute(PersonFields.EMAIL));

			List<String> found = new ArrayList<>();
			// Searches by e-mail within SAMPL; the visitor collects each login and returns true to
			// keep receiving matches.
			service.searchPerson(service.newPersonSearchScopeBuilder().setAttribute(ClearQuestFieldTemplates.DB,
					ClearQuest.db()).create(), ClearQuestPersonFields.EMAIL, "user199@example.org",
					new PersonHandleVisitor() {
						@Override
						public boolean accept(PersonHandle handle) {
							found.add(handle.getAttribute(PersonFields.ID));
							return true;
						}
					});
			// A single login here shows that the match was found among all 202 users and that
			// nothing else had that exact e-mail.
			assertEquals(List.of("user199"), found);
		}
	}

	/**
	 * Checks options at three levels: databases with nothing selected, record types once a
	 * database is set, and field values of an existing record.
	 */
	@Test
	public void listsDatabasesRecordTypesAndChoiceLists() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactService service = cq.service();
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			assertEquals(List.of("SAMPL", "TEST"), labels(service.listOptions(scope, ClearQuestArtifactSchemaScope.DB).toList()));
			// TYPE options depend on the selected database, so DB is set first.
			scope.setAttribute(ClearQuestFieldTemplates.DB, ClearQuest.db());
			// the stateless Project and users types are no artifact types
			assertEquals(List.of("Defect"), labels(service.listOptions(scope, ClearQuestArtifactSchemaScope.TYPE).toList()));

			// State is system-owned: its options come from the schema's enumeration, the others from choice lists
			Artifact record = service.retrieveArtifact(AttachmentsAndTransitionsTest.create(service, "options"));
			assertEquals(List.of("1-High", "2-Medium", "3-Low"), options(service, record, "Priority"));
			// The expected order, Opened, Resolved, Submitted, is not the order in which the
			// fixture declared the states.
			assertEquals(List.of("Opened", "Resolved", "Submitted"), options(service, record, "State"));
			// Projects, a list reference to Project, offers that type's values.
			assertEquals(List.of("Apollo", "Gemini"), options(service, record, "Projects"));
		}
	}

	/**
	 * Each legacy entity is filled in, migrated against the repository, and its migrated form is
	 * checked for the database and the values carried over.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void migratesLegacyHandlesScopesAndSearches() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactRepository repository = cq.repository("admin", "secret");
			MigrationService migration = cq.connector.getMigrationService();

			ArtifactHandleBuilder legacyHandle = migration.getLegacyArtifactHandleBuilder(repository.toHandle());
			legacyHandle.setAttribute((Field<ValueWithLabel>) legacyHandle.getSchema().getFieldByIdentity("$database"),
					ClearQuest.db());
			// The legacy id is a Long and must come through migration unchanged.
			legacyHandle.setAttribute(ClearQuestFieldTemplates.ID, 33554440L);
			legacyHandle.setAttribute(ArtifactFields.TYPE, ClearQuest.defect());
			// migrate() returns a result whose getMigratedEntity is the new handle.
			ArtifactHandle handle = migration.newArtifactHandleMigration(repository, legacyHandle.create()).migrate()
					.getMigratedEntity();
			assertEquals(ClearQuest.db(), handle.getAttribute(ClearQuestFieldTemplates.DB));
			assertEquals(Long.valueOf(33554440L), handle.getAttribute(ClearQuestFieldTemplates.ID));

			ArtifactSchemaScope legacyScope = migration.getLegacyArtifactSchemaScope();
			legacyScope.setAttribute((Field<ValueWithLabel>) legacyScope.getSchema().getFieldByIdentity("$database"),
					ClearQuest.db());
			legacyScope.setAttribute(ArtifactFields.TYPE, ClearQuest.defect());
			ArtifactSchemaScope scope = migration.newArtifactSchemaScopeMigration(repository, legacyScope).migrate()
					.getMigratedEntity();
			assertEquals(ClearQuest.db(), scope.getAttribute(ClearQuestFieldTemplates.DB));

			// Legacy search definitions depend on the search type, so FORMATTED_ID is named both
			// when getting the legacy definition and when migrating it.
			SearchDefinition legacySearch = migration.getLegacySearchDefinition(ClearQuestSearchTypesOperation.FORMATTED_ID);
			legacySearch.setAttribute((Field<ValueWithLabel>) legacySearch.getSchema().getFieldByIdentity("$database"),
					ClearQuest.db());
			legacySearch.setAttribute(ArtifactFields.FORMATTED_ID, "SAMPL00000001");
			SearchDefinition search = migration.newSearchDefinitionMigration(repository,
					ClearQuestSearchTypesOperation.FORMATTED_ID, legacySearch).migrate().getMigratedEntity();
			assertEquals(ClearQuest.db(), search.getAttribute(ClearQuestFieldTemplates.DB));
			assertEquals("SAMPL00000001", search.getAttribute(ArtifactFields.FORMATTED_ID));
		}
	}

	/**
	 * Option labels for one field of the record, looked up by its identity.
	 */
	private static List<String> options(ArtifactService service, Artifact record, String field) {
		return labels(service.listOptions(record, record.getSchema().getFieldByIdentity(field)).toList());
	}

	private static List<String> labels(List<ValueWithLabel> values) {
		return values.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList());
	}
}
