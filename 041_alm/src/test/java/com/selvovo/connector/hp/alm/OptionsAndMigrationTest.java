/*
 * Checks the option lists for schema-scope fields and for repository settings. It also checks the
 * migration of a repository and of a legacy search-by-time definition. Options are reduced to
 * their ids by the ids helper. Each migration is made by the connector's MigrationService, run
 * with migrate(), and read through getMigratedEntity().
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.comments.HpALmListCommentDateFormatOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.options.HpAlmListSearchByTimeOptionsOperation;
import com.selvovo.connector.hp.alm.search.HpAlmArtifactSearchByTimeDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmSearchTypesOperation;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class OptionsAndMigrationTest {

	@Test
	public void listsOptionsOfScopeAndRepositorySettings() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactSchemaScope scope = Alm.scope(service, "requirement", "3");
			assertEquals(List.of("defect", "release", "requirement"),
					ids(service.listOptions(scope, HpAlmArtifactSchemaScope.TYPE)).stream().sorted().collect(Collectors.toList()));
			// For this requirement scope the sub-type ids are "1" and "3".
			assertEquals(List.of("1", "3"), ids(service.listOptions(scope, HpAlmArtifactSchemaScope.SUB_TYPE)).stream().sorted()
					.collect(Collectors.toList()));

			ArtifactRepository repository = alm.repository("alice", "secret");
			// Comment strategy ids are compared in the order returned, "none", "lenient",
			// "strict". Unlike the scope lists above, they are not sorted.
			assertEquals(List.of("none", "lenient", "strict"),
					ids(alm.connector.listOptions(repository.copy(), HpAlmRepositorySchema.COMMENT_STRATEGY)));
			// Only checks that the default date format is offered. The rest of the list is not
			// checked.
			assertTrue(ids(alm.connector.listOptions(repository.copy(), HpAlmRepositorySchema.COMMENT_DATE_FORMAT))
					.contains(HpALmListCommentDateFormatOperation.DEFAULT_FORMAT.getId()));
			// Likewise, only checks that "UTC" is among the time zones.
			assertTrue(ids(alm.connector.listOptions(repository.copy(), HpAlmRepositorySchema.COMMENT_TIME_ZONE))
					.contains("UTC"));
		}
	}

	@Test
	public void migratesRepositoriesAndLegacyTimeSearches() {
		try (Alm alm = new Alm()) {
			ArtifactRepository repository = alm.repository("alice", "secret");
			MigrationService migration = alm.connector.getMigrationService();
			ArtifactRepository migrated = migration.newRepositoryMigration(repository).migrate().getMigratedEntity();
			// Migrating the repository keeps its normalized location.
			assertEquals(repository.getNormalizedLocation(), migrated.getNormalizedLocation());

			// The legacy definition for search-by-time is filled with domain, project, type and
			// both time choices before it is migrated.
			SearchDefinition legacy = migration.getLegacySearchDefinition(HpAlmSearchTypesOperation.SEARCH_BY_TIME);
			legacy.setAttribute(HpAlmArtifactSearchByTimeDefinition.DOMAIN, ValueWithLabel.create("DEFAULT"));
			legacy.setAttribute(HpAlmArtifactSearchByTimeDefinition.PROJECT, ValueWithLabel.create("DEMO"));
			legacy.setAttribute(HpAlmArtifactSearchByTimeDefinition.TYPE, ValueWithLabel.create("defect"));
			legacy.setAttribute(HpAlmArtifactSearchByTimeDefinition.CREATED_SINCE, HpAlmListSearchByTimeOptionsOperation.LAST_DAY);
			legacy.setAttribute(HpAlmArtifactSearchByTimeDefinition.MODIFIED_SINCE, HpAlmListSearchByTimeOptionsOperation.ANY_TIME);
			SearchDefinition search = migration
					.newSearchDefinitionMigration(repository, HpAlmSearchTypesOperation.SEARCH_BY_TIME, legacy).migrate()
					.getMigratedEntity();
			// The migrated definition has a sub-type field, which the legacy one was filled
			// without.
			assertTrue(search.getSchema().hasField(HpAlmFieldTemplates.SUB_TYPE));
			assertEquals("defect", search.getAttribute(HpAlmArtifactSearchByTimeDefinition.TYPE).getId());
			// The type and the created-since choice carry over unchanged.
			assertEquals(HpAlmListSearchByTimeOptionsOperation.LAST_DAY,
					search.getAttribute(HpAlmArtifactSearchByTimeDefinition.CREATED_SINCE));
		}
	}

	private static List<String> ids(Options options) {
		// Options is streamed through its spliterator, and the sequential stream keeps the listed
		// order.
		return StreamSupport.stream(options.spliterator(), false).map(ValueWithLabel::getId).collect(Collectors.toList());
	}
}
