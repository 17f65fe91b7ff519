package com.selvovo.connector.ibm.rrc;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.operation.RrcLegacySearchDefinitionOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcSearchTypesOperation;
import com.selvovo.connector.ibm.rrc.options.RrcListConfigurationOptions;
import com.selvovo.connector.ibm.rrc.options.RrcListProjectOptionsOperation;

import java.util.List;

import org.junit.Test;

public class MigrationTest {

	@Test
	public void migratesLegacyHandlesAndRepositories() {
		try (Rrc rrc = new Rrc()) {
			ArtifactRepository repository = rrc.repository("mona", "secret");
			MigrationService migration = rrc.connector.getMigrationService();

			// a handle of the connector version without configurations gets "not applicable"
			ArtifactHandleBuilder legacyHandle = migration.getLegacyArtifactHandleBuilder(repository.toHandle());
			// Only the type and the ID are given, so the migration must supply the rest, such as
			// the configuration checked below.
			legacyHandle.setAttribute(RrcFields.TYPE, RrcTypes.getRequirementType());
			legacyHandle.setAttribute(RrcFields.ID, "_r1");
			ArtifactHandle handle = migration.newArtifactHandleMigration(repository, legacyHandle.create()).migrate()
					.getMigratedEntity();
			assertEquals("_r1", handle.getAttribute(RrcFields.ID));
			assertEquals(RrcListConfigurationOptions.NOT_APPLICABLE, handle.getAttribute(RrcFieldTemplates.CONFIGURATION));

			// Repository migration is checked only for an unchanged normalized location.
			ArtifactRepository migrated = migration.newRepositoryMigration(repository).migrate().getMigratedEntity();
			assertEquals(repository.getNormalizedLocation(), migrated.getNormalizedLocation());
		}
	}

	@Test
	public void migratesLegacySchemaScopesAndSearches() {
		try (Rrc rrc = new Rrc()) {
			ArtifactRepository repository = rrc.repository("mona", "secret");
			MigrationService migration = rrc.connector.getMigrationService();
			ArtifactService service = rrc.connector.getArtifactService(repository);
			// The current scope is used only to look up Alpha's option ID; the legacy value copies
			// that ID and the label but none of the option's properties.
			ArtifactSchemaScope current = service.getArtifactSchemaScope();
			// the legacy project option had no versioning property
			ValueWithLabel legacyAlpha = ValueWithLabel.create(service
					.listOptions(current, current.getSchema().getFieldChecked(ArtifactFields.PROJECT))
					.getUniqueValueByLabelChecked("Alpha").getId(), "Alpha");

			ArtifactSchemaScope legacyScope = migration.getLegacyArtifactSchemaScope();
			legacyScope.setAttribute(ArtifactFields.PROJECT, legacyAlpha);
			legacyScope.setAttribute(ArtifactFields.TYPE, RrcTypes.getRequirementType());
			ArtifactSchemaScope scope = migration.newArtifactSchemaScopeMigration(repository, legacyScope).migrate()
					.getMigratedEntity();
			// the project as listed now, the component of the project's name, and no configuration
			assertEquals("false", scope.getAttributeChecked(ArtifactFields.PROJECT)
					.getProperty(RrcListProjectOptionsOperation.PROPERTY_IS_VERSIONED));
			assertEquals("Alpha", scope.getAttributeChecked(ArtifactFields.COMPONENT).getLabel());
			assertEquals(RrcListConfigurationOptions.NOT_APPLICABLE, scope.getAttribute(RrcFieldTemplates.CONFIGURATION));

			// Specs is picked from the current folder search's options, so the migrated value can
			// be compared with that same option as is.
			SearchDefinition folders = SearchTest.search(service, RrcSearchTypesOperation.FOLDER_BASED);
			ValueWithLabel specs = service.listOptions(folders, RrcSearchFields.SEARCH_FOLDER).getUniqueValueByLabelChecked("Specs");
			SearchDefinition legacySearch = migration.getLegacySearchDefinition(RrcSearchTypesOperation.FOLDER_BASED);
			legacySearch.setAttribute(ArtifactFields.PROJECT, legacyAlpha);
			// The folder is set through the legacy search field, while the migrated search is read
			// through RrcSearchFields.SEARCH_FOLDER.
			legacySearch.setAttribute(RrcLegacySearchDefinitionOperation.SEARCH_FOLDER, List.of(specs));
			SearchDefinition search = migration
					.newSearchDefinitionMigration(repository, RrcSearchTypesOperation.FOLDER_BASED, legacySearch).migrate()
					.getMigratedEntity();
			assertEquals(List.of(specs), search.getAttribute(RrcSearchFields.SEARCH_FOLDER));
			// The migrated search also gains a component, which the legacy search never set.
			assertEquals("Alpha", search.getAttributeChecked(RrcSearchFields.SEARCH_COMPONENT).getLabel());
		}
	}
}
