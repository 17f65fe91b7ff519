/*
 * Migrates a saved search definition in four steps. The shared field migrator carries over
 * project, then component and configuration. The legacy search folder and artifact type values are
 * then copied into the new search fields. The folder is copied only while the new field exists and
 * is still empty. The type is resolved again by id against the new field's options whenever that
 * field exists.
 */
package com.selvovo.connector.ibm.rrc.operation.migration;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.operation.RrcLegacySearchDefinitionOperation;

import java.util.List;

import javax.inject.Inject;

public class RrcMigrateSearchDefinitionOperation extends MigrateEntityOperation<SearchDefinition> {

    @Inject
    private ArtifactService artifactService;
    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    protected void migrate(SearchDefinition oldSearchDefinition, MutableEntity migratedEntity) {
        RrcFieldMigrator.migrateProject(oldSearchDefinition, migratedEntity, artifactService);
        RrcFieldMigrator.migrateConfigurationAndComponent(oldSearchDefinition, migratedEntity, artifactService);

        migrateSearchFolder(oldSearchDefinition, migratedEntity);
        migrateSearchType(oldSearchDefinition, migratedEntity);
    }

    private void migrateSearchFolder(SearchDefinition oldSearchDefinition, MutableEntity migratedEntity) {
        // An existing folder value on the migrated entity is never overwritten; the old value
        // comes from the legacy folder field and is passed through as a raw List.
        if (migratedEntity.getSchema().hasField(RrcSearchFields.SEARCH_FOLDER)
                && migratedEntity.isAttributeEmpty(RrcSearchFields.SEARCH_FOLDER)) {
            migratedEntity.setAttribute(RrcSearchFields.SEARCH_FOLDER,
                    (List) oldSearchDefinition
                            .getAttributeChecked(RrcLegacySearchDefinitionOperation.SEARCH_FOLDER));
        }
    }

    private void migrateSearchType(SearchDefinition oldSearchDefinition, MutableEntity migratedEntity) {
        if (migratedEntity.getSchema().hasField(RrcSearchFields.SEARCH_ARTIFACT_TYPE)) {
            // The legacy type value is read with getAttributeChecked, so the old search definition
            // must hold one whenever the new schema has the type field.
            ValueWithLabel oldType = oldSearchDefinition
                    .getAttributeChecked(RrcLegacySearchDefinitionOperation.SEARCH_ARTIFACT_TYPE);
            // Only the old option's id is reused. It is looked up with getOrCreateById in the
            // options provider's list for the new field, so the stored value comes from that
            // lookup rather than the legacy object.
            migratedEntity.setAttribute(RrcSearchFields.SEARCH_ARTIFACT_TYPE, //
                    optionsProvider.getOptions(migratedEntity, RrcSearchFields.SEARCH_ARTIFACT_TYPE)
                            .getOrCreateById(oldType.getId()));
        }
    }
}
