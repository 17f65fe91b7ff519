/*
 * Tests the options the connector lists for fields, and the migration of legacy handles, search
 * definitions and repositories, each against a fresh Tfs fixture. Options are read through
 * listOptions and reduced to labels by labels, in the order the service yields them. The expected
 * lists therefore fix that order. The migration test builds legacy entities with the legacy field
 * templates and checks what the migrated ones carry.
 */
package com.selvovo.connector.microsoft.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsLegacyFieldTemplates;
import com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation;
import com.selvovo.stubs.tfs.TfsServer;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class OptionsAndMigrationTest {

	@Test
	public void listsFieldOptions() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactSchemaScope scope = Tfs.scope(service, "Bug");
			// Collection, project and type options are asked of a schema scope, before any work
			// item exists. The type list includes the test management types in the order shown.
			assertEquals(List.of(TfsServer.ORGANISATION), labels(service, scope, Tfs.field(scope, TfsFieldTemplates.COLLECTION)));
			assertEquals(List.of(Tfs.PROJECT), labels(service, scope, Tfs.field(scope, ArtifactFields.PROJECT)));
			assertEquals(List.of("Bug", "Task", "Test Case", "Test Plan", "Test Result", "Test Run", "Test Suite"),
					labels(service, scope, Tfs.field(scope, ArtifactFields.TYPE)));

			// Status, priority and tag options are asked of a retrieved bug instead of the scope.
			// Priority labels are the texts "1", "2" and "3".
			Artifact bug = service.retrieveArtifact(LinksAndAttachmentsTest.create(service, "Bug", "with options"));
			assertEquals(List.of("Active", "Closed", "New"), labels(service, bug, bug.getSchema().getFieldChecked(ArtifactFields.STATUS)));
			assertEquals(List.of("1", "2", "3"), labels(service, bug, bug.getSchema().getFieldByIdentity("Microsoft.VSTS.Common.Priority")));
			// (area and iteration paths are listed for test plans, see TestManagementTest)
			assertEquals(List.of("urgent"), labels(service, bug, bug.getSchema().getFieldByIdentity("System.Tags")));
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void migratesLegacyRepositoriesHandlesScopesAndSearches() {
		try (Tfs tfs = new Tfs()) {
			ArtifactRepository repository = tfs.repository(Tfs.TOKEN);
			MigrationService migration = tfs.connector.getMigrationService();
			// The legacy collection value holds the collection id in upper case. The assertions
			// below expect the migrated handle and search to carry the id exactly as
			// tfs.server.collectionId() gives it.
			ValueWithLabel collection = ValueWithLabel.create(tfs.server.collectionId().toUpperCase(), TfsServer.ORGANISATION);

			ArtifactHandleBuilder legacyHandle = migration.getLegacyArtifactHandleBuilder(repository.toHandle());
			legacyHandle.setAttribute(TfsLegacyFieldTemplates.COLLECTION, collection);
			legacyHandle.setAttribute(TfsLegacyFieldTemplates.ID, 7L);
			// The legacy handle holds only the collection and id 7. The migrated handle must keep
			// id 7 and get TfsConstants.NOT_APPLICABLE as its handle type.
			ArtifactHandle handle = migration.newArtifactHandleMigration(repository, legacyHandle.create()).migrate()
					.getMigratedEntity();
			assertEquals(tfs.server.collectionId(), handle.getAttribute(TfsFieldTemplates.COLLECTION).getId());
			assertEquals(TfsConstants.NOT_APPLICABLE, handle.getAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE));
			assertEquals(Long.valueOf(7), handle.getAttribute(TfsFieldTemplates.ID));

			SearchDefinition legacySearch = migration
					.getLegacySearchDefinition(TfsListArtifactSearchTypesOperation.FORMATTED_ID_SEARCH);
			legacySearch.setAttribute(TfsLegacyFieldTemplates.COLLECTION, collection);
			legacySearch.setAttribute(ArtifactFields.FORMATTED_ID, "7");
			SearchDefinition search = migration.newSearchDefinitionMigration(repository,
					TfsListArtifactSearchTypesOperation.FORMATTED_ID_SEARCH, legacySearch).migrate().getMigratedEntity();
			assertEquals(tfs.server.collectionId(), search.getAttribute(TfsFieldTemplates.COLLECTION).getId());

			// A migrated repository must keep the normalized location of the original.
			ArtifactRepository migrated = migration.newRepositoryMigration(repository).migrate().getMigratedEntity();
			assertEquals(repository.getNormalizedLocation(), migrated.getNormalizedLocation());
		}
	}

	/**
	 * Walks the options of the field for the entity, which is either a schema scope or an
	 * artifact, and keeps each label in iteration order.
	 */
	private static List<String> labels(ArtifactService service, Entity entity, Field<?> field) {
		return StreamSupport.stream(service.listOptions(entity, field).spliterator(), false).map(ValueWithLabel::getLabel)
				.collect(Collectors.toList());
	}
}
