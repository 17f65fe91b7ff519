/*
 * Entry point of the ClearQuest connector: it registers its kind and label, then maps each
 * framework service slot to the ClearQuest class that implements it. The binder methods wire
 * connector-level metadata, repository validation, artifact CRUD, search, persons, attachments,
 * workflow transitions and migration of legacy handles, scopes and search definitions. The
 * framework calls these bind methods and instantiates the bound classes itself. Two configurators
 * adjust the REST client and concurrency settings for every repository of this kind.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestCreateArtifactOperation;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestCreateAttachmentOperation;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestDeleteArtifactOperation;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestRetrieveArtifactOperation;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestRetrieveAttachmentOperation;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestRetrievePersonOperation;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestUpdateArtifactOperation;
import com.selvovo.connector.ibm.clearquest.migration.ClearQuestMigrateArtifactHandleOperation;
import com.selvovo.connector.ibm.clearquest.migration.ClearQuestMigrateArtifactSchemaScopeOperation;
import com.selvovo.connector.ibm.clearquest.migration.ClearQuestMigrateSearchDefinitionOperation;
import com.selvovo.connector.ibm.clearquest.options.ClearQuestListFieldOptions;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestArtifactCreationSchema;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestArtifactHandleSchema;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestArtifactSchema;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestArtifactSchemaScope;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestAttachmentCreationSchema;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestAttachmentSchema;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestLegacyArtifactHandle;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestLegacyArtifactSchemaScope;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonHandleSchema;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonSchema;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonSchemaScope;
import com.selvovo.connector.ibm.clearquest.search.ClearQuestLegacySearchDefinition;
import com.selvovo.connector.ibm.clearquest.search.ClearQuestSearchArtifactBinderOperation;
import com.selvovo.connector.ibm.clearquest.search.ClearQuestSearchTypesOperation;
import com.selvovo.connector.ibm.clearquest.transition.ClearQuestListArtifactTransitionsOperation;
import com.selvovo.connector.ibm.clearquest.transition.ClearQuestPerformTransitionOperation;

import java.util.Set;

public class ClearQuestConnector extends AbstractArtifactConnector {

    /**
     * Identifier of this connector kind, passed to the parent constructor; changing it changes how
     * the framework recognizes existing repositories of this connector.
     */
    private static final String KIND = "com.selvovo.connector.ibm.clearquest";

    public ClearQuestConnector() {
        super(KIND);
    }

    /**
     * Connector-wide bindings: capabilities, the schema of repository settings, and the schema of
     * artifact handles.
     */
    @Override
    public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
        binder.bindConnectorCapabilitiesTo(ClearQuestArtifactConnectorCapabilities.class);
        binder.bindRepositorySchemaTo(ClearQuestRepositorySchema.class);
        binder.bindArtifactHandleSchemaTo(ClearQuestArtifactHandleSchema.class);
    }

    /**
     * Repositories are validated by a dedicated operation before use.
     */
    @Override
    public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
        binder.bindValidationTo(ClearQuestValidateRepositoryOperation.class);
    }

    /**
     * Artifact-level bindings, grouped as schema definitions, CRUD, search, persons, attachments
     * and transitions.
     */
    @Override
    public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
        binder.bindArtifactServiceCapabilitiesTo(ClearQuestArtifactServiceCapabilities.class);
        binder.bindArtifactSchemaScopeTo(ClearQuestArtifactSchemaScope.class);
        binder.bindCreationSchemaTo(ClearQuestArtifactCreationSchema.class);
        binder.bindArtifactSchemaRetrievalTo(ClearQuestArtifactSchema.class);
        binder.bindListFieldOptionsTo(ClearQuestListFieldOptions.class);

        // Each CRUD slot is bound to its own operation class, so one can change without touching
        // the others.
        binder.bindArtifactCreationTo(ClearQuestCreateArtifactOperation.class);
        binder.bindArtifactRetrievalTo(ClearQuestRetrieveArtifactOperation.class);
        binder.bindArtifactUpdateTo(ClearQuestUpdateArtifactOperation.class);
        binder.bindArtifactDeletionTo(ClearQuestDeleteArtifactOperation.class);

        // Search types listed here must match the types handled by the search binder and by the
        // migration bindings below.
        binder.bindListSearchTypesTo(ClearQuestSearchTypesOperation.class);
        binder.bindSearchArtifactTo(ClearQuestSearchArtifactBinderOperation.class);

        // Person handling comprises handle and full schemas, single retrieval, search scope schema
        // and listing of all persons of a database.
        binder.bindPersonHandleSchemaTo(ClearQuestPersonHandleSchema.class);
        binder.bindPersonSchemaTo(ClearQuestPersonSchema.class);
        binder.bindPersonRetrievalTo(ClearQuestRetrievePersonOperation.class);
        binder.bindPersonSearchScopeSchemaTo(ClearQuestPersonSchemaScope.class);
        binder.bindListPersonsTo(ClearQuestListPersonsOperation.class);

        // Attachments need both a creation schema and a read schema besides the create and
        // retrieve operations.
        binder.bindAttachmentCreationSchemaTo(ClearQuestAttachmentCreationSchema.class);
        binder.bindAttachmentSchemaTo(ClearQuestAttachmentSchema.class);
        binder.bindAttachmentCreationTo(ClearQuestCreateAttachmentOperation.class);
        binder.bindAttachmentRetrievalTo(ClearQuestRetrieveAttachmentOperation.class);

        // Workflow transitions: one operation lists available transitions, another performs one.
        binder.bindListTransitionsTo(ClearQuestListArtifactTransitionsOperation.class);
        binder.bindPerformTransitionTo(ClearQuestPerformTransitionOperation.class);
    }

    /**
     * Migration bindings convert legacy handles, schema scopes and search definitions into the
     * current forms, each paired with the legacy class it reads.
     */
    @Override
    public void bindMigrationServiceOperations(MigrationServiceOperationBinder binder) {
        binder.bindMigrateArtifactHandleTo(ClearQuestMigrateArtifactHandleOperation.class,
                ClearQuestLegacyArtifactHandle.class);
        binder.bindMigrateArtifactSchemaScopeTo(ClearQuestMigrateArtifactSchemaScopeOperation.class,
                ClearQuestLegacyArtifactSchemaScope.class);
        // All three search types share one migration operation and legacy definition class; a new
        // search type needs its own binding here for its old definitions to migrate.
        binder.bindMigrateSearchDefinitionTo(ClearQuestSearchTypesOperation.ARTIFACT_TYPE,
                ClearQuestMigrateSearchDefinitionOperation.class, ClearQuestLegacySearchDefinition.class);
        binder.bindMigrateSearchDefinitionTo(ClearQuestSearchTypesOperation.FORMATTED_ID,
                ClearQuestMigrateSearchDefinitionOperation.class, ClearQuestLegacySearchDefinition.class);
        binder.bindMigrateSearchDefinitionTo(ClearQuestSearchTypesOperation.SAVED_SEARCH,
                ClearQuestMigrateSearchDefinitionOperation.class, ClearQuestLegacySearchDefinition.class);
    }

    /**
     * Both configurators are applied by the framework: one installs the XML request and response
     * processors on the REST client, the other sets concurrency guarding by location.
     */
    @Override
    protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
        return ImmutableSet.of(ClearQuestRestClientConfigurator.class, ClearQuestConcurrencyConfigurator.class);
    }

    /**
     * Human-readable name shown for this connector kind.
     */
    @Override
    public String getLabel() {
        return "IBM Rational ClearQuest";
    }
}
