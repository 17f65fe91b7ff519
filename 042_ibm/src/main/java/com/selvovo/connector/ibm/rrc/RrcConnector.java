/*
 * Registers the DOORS Next (RRC) connector with the artifact framework by mapping each framework
 * role to an RRC or shared Jazz implementation class. Each bind method receives its own binder:
 * one for connector-wide setup, one for repository validation and metadata, one for
 * artifact-service operations on artifacts, persons, search, web links and containers, and one for
 * migrating legacy handles, schema scopes and search definitions. Only classes are passed to the
 * binders, never instances. The configurator set adds the REST client configurator alongside these
 * bindings.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.ibm.jazz.jts.JazzValidateOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactHandleSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefineArtifactCreationSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefineArtifactLinkSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefineArtifactSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefineArtifactSchemaScopeOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefinePersonHandleSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefinePersonSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcLegacyArtifactHandleSchemaOperationWithoutConfiguration;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcLegacyArtifactSchemaScopeWithoutConfiguration;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcRepositorySchema;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcWebLinkCreationSchema;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcWebLinkSchema;
import com.selvovo.connector.ibm.rrc.operation.RrcAuthenticationOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcCreateArtifactOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcDeleteFolderArtifactOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcDeleteRequirementArtifactOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcLegacySearchDefinitionOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcRetrieveFolderArtifactOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcRetrievePersonOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcRetrieveRepositoryMetadataOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcRetrieveRequirementArtifactOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcSearchArtifactOperationBinderOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcSearchPersonOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcSearchTypesOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcUpdateArtifactOperation;
import com.selvovo.connector.ibm.rrc.operation.migration.RrcMigrateArtifactHandleOperation;
import com.selvovo.connector.ibm.rrc.operation.migration.RrcMigrateArtifactRepositoryOperation;
import com.selvovo.connector.ibm.rrc.operation.migration.RrcMigrateArtifactSchemaScopeOperation;
import com.selvovo.connector.ibm.rrc.operation.migration.RrcMigrateSearchDefinitionOperation;
import com.selvovo.connector.ibm.rrc.options.RrcListContainerOperationBinderOperation;
import com.selvovo.connector.ibm.rrc.options.RrcListFieldOptionsOperationBinderOperation;
import com.selvovo.connector.ibm.rrc.rest.RrcRestClientConfigurator;

import java.util.Set;

public class RrcConnector extends AbstractArtifactConnector {

    /**
     * This kind identifier is handed to AbstractArtifactConnector, and it matches this connector's
     * package name.
     */
    private static final String KIND = "com.selvovo.connector.ibm.rrc";

    public RrcConnector() {
        super(KIND);
    }

    /**
     * Connector-level bindings, separate from the per-service ones below, cover capabilities, the
     * artifact handle schema and the repository schema.
     */
    @Override
    public void bindConnectorOperations(final ArtifactConnectorOperationBinder binder) {
        binder.bindConnectorCapabilitiesTo(RrcArtifactConnectorCapabilities.class);
        binder.bindArtifactHandleSchemaTo(RrcArtifactHandleSchemaOperation.class);
        binder.bindRepositorySchemaTo(RrcRepositorySchema.class);
    }

    @Override
    public void bindRepositoryServiceOperations(final RepositoryServiceOperationBinder binder) {
        // Validation reuses the shared Jazz operation rather than an RRC-specific one, while
        // metadata retrieval below is RRC-specific.
        binder.bindValidationTo(JazzValidateOperation.class);

        binder.bindMetadataRetrievalTo(RrcRetrieveRepositoryMetadataOperation.class);
    }

    /**
     * Binds the artifact-service operations, with each binder call mapping one framework role to
     * one class.
     */
    @Override
    public void bindArtifactServiceOperations(final ArtifactServiceOperationBinder binder) {

        binder.bindArtifactServiceCapabilitiesTo(RrcArtifactServiceCapabilities.class);
        binder.bindAuthenticationTo(RrcAuthenticationOperation.class);
        binder.bindRepositoryStateRetrievalTo(RrcRetrieveRepositoryStateOperation.class);

        // Artifact creation
        binder.bindCreationSchemaTo(RrcDefineArtifactCreationSchemaOperation.class);
        binder.bindArtifactLinkSchemaTo(RrcDefineArtifactLinkSchemaOperation.class);

        // Artifact operations
        binder.bindArtifactSchemaRetrievalTo(RrcDefineArtifactSchemaOperation.class);
        binder.bindArtifactSchemaScopeTo(RrcDefineArtifactSchemaScopeOperation.class);
        // Creation is bound once, and RrcArtifactServiceCapabilities refuses it for non-text and
        // contextual requirement scopes.
        binder.bindArtifactCreationTo(RrcCreateArtifactOperation.class);
        // Retrieval is bound twice, once with the requirement class and once with the folder
        // class, for the same role.
        binder.bindArtifactRetrievalTo(RrcRetrieveRequirementArtifactOperation.class);
        binder.bindArtifactRetrievalTo(RrcRetrieveFolderArtifactOperation.class);
        // Deletion, like retrieval, gets separate requirement and folder implementations.
        binder.bindArtifactDeletionTo(RrcDeleteRequirementArtifactOperation.class);
        binder.bindArtifactDeletionTo(RrcDeleteFolderArtifactOperation.class);
        // A single update class is bound, and
        // RrcArtifactServiceCapabilities.supportsUpdateArtifact excludes folders from update.
        binder.bindArtifactUpdateTo(RrcUpdateArtifactOperation.class);
        // Field options are bound to a binder operation class rather than directly to an options
        // operation.
        binder.bindListFieldOptionsTo(RrcListFieldOptionsOperationBinderOperation.class);
        binder.bindListSearchTypesTo(RrcSearchTypesOperation.class);

        // Retrieve User Information
        binder.bindPersonHandleSchemaTo(RrcDefinePersonHandleSchemaOperation.class);
        binder.bindPersonSchemaTo(RrcDefinePersonSchemaOperation.class);
        binder.bindPersonRetrievalTo(RrcRetrievePersonOperation.class);
        // The fields this search supports are declared in
        // RrcArtifactConnectorCapabilities.getSupportedPersonSearchFields.
        binder.bindPersonSearchTo(RrcSearchPersonOperation.class);

        // Search
        binder.bindSearchArtifactTo(RrcSearchArtifactOperationBinderOperation.class);

        // Web Link retrieval
        binder.bindWebLinkSchemaTo(RrcWebLinkSchema.class);
        // Web links get both a read schema and a creation schema, mirroring the artifact schema
        // and creation schema bindings above.
        binder.bindWebLinkCreationSchemaTo(RrcWebLinkCreationSchema.class);

        // Containers
        binder.bindListContainersTo(RrcListContainerOperationBinderOperation.class);
    }

    /**
     * Each migration binding pairs a migrate operation with a legacy class; for example, handle
     * migration is paired with RrcLegacyArtifactHandleSchemaOperationWithoutConfiguration.
     */
    @Override
    public void bindMigrationServiceOperations(final MigrationServiceOperationBinder binder) {
        binder.bindMigrateArtifactRepositoryTo(RrcMigrateArtifactRepositoryOperation.class);
        binder.bindMigrateArtifactHandleTo(RrcMigrateArtifactHandleOperation.class,
                RrcLegacyArtifactHandleSchemaOperationWithoutConfiguration.class);
        binder.bindMigrateArtifactSchemaScopeTo(RrcMigrateArtifactSchemaScopeOperation.class,
                RrcLegacyArtifactSchemaScopeWithoutConfiguration.class);
        // The six search types (type-based, folder-based, formatted ID, module-based, RRC
        // collection and SDK collection) all share the same migrate operation and legacy
        // definition pair. A search type not listed here gets no search-definition migration
        // binding from this method.
        binder.bindMigrateSearchDefinitionTo(RrcSearchTypesOperation.TYPE_BASED,
                RrcMigrateSearchDefinitionOperation.class, RrcLegacySearchDefinitionOperation.class);
        binder.bindMigrateSearchDefinitionTo(RrcSearchTypesOperation.FOLDER_BASED,
                RrcMigrateSearchDefinitionOperation.class, RrcLegacySearchDefinitionOperation.class);
        binder.bindMigrateSearchDefinitionTo(RrcSearchTypesOperation.FORMATTED_ID,
                RrcMigrateSearchDefinitionOperation.class, RrcLegacySearchDefinitionOperation.class);
        binder.bindMigrateSearchDefinitionTo(RrcSearchTypesOperation.MODULE_BASED,
                RrcMigrateSearchDefinitionOperation.class, RrcLegacySearchDefinitionOperation.class);
        binder.bindMigrateSearchDefinitionTo(RrcSearchTypesOperation.RRC_COLLECTION_BASED,
                RrcMigrateSearchDefinitionOperation.class, RrcLegacySearchDefinitionOperation.class);
        binder.bindMigrateSearchDefinitionTo(RrcSearchTypesOperation.SDK_COLLECTION_BASED,
                RrcMigrateSearchDefinitionOperation.class, RrcLegacySearchDefinitionOperation.class);
    }

    @Override
    public String getLabel() {
        // The markup language name in RrcHtmlMarkupLanguage is this label followed by " HTML".
        return "IBM Engineering Requirements Management DOORS Next";
    }

    @Override
    protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
        // This is an immutable one-element set, so adding a configurator means adding its class
        // here.
        return ImmutableSet.of(RrcRestClientConfigurator.class);
    }

}
