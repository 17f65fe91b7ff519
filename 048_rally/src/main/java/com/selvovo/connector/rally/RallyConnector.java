/*
 * Registers the Rally classes for each framework role under one connector kind. The framework
 * passes a binder for each service (connector, repository, artifact, migration), and each call
 * maps a role to a class, not an instance. Configurator and authenticator classes are supplied
 * through the two getters at the end. The capability classes bound here limit what the bound
 * operations are offered for: RallyArtifactServiceCapabilities turns off create, update and delete
 * for milestones, although those operations are bound with no scope condition.
 */
package com.selvovo.connector.rally;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.rally.authentication.RallyApiKeyAuthenticator;
import com.selvovo.connector.rally.crud.RallyCreateArtifactOperation;
import com.selvovo.connector.rally.crud.RallyCreateAttachmentOperation;
import com.selvovo.connector.rally.crud.RallyDeleteArtifactOperation;
import com.selvovo.connector.rally.crud.RallyDeleteAttachmentOperation;
import com.selvovo.connector.rally.crud.RallyListPersonsOperation;
import com.selvovo.connector.rally.crud.RallyRetrieveArtifactOperation;
import com.selvovo.connector.rally.crud.RallyRetrieveAttachmentOperation;
import com.selvovo.connector.rally.crud.RallyRetrievePersonOperation;
import com.selvovo.connector.rally.crud.RallyUpdateArtifactOperation;
import com.selvovo.connector.rally.migration.RallyLegacyArtifactHandleSchema;
import com.selvovo.connector.rally.migration.RallyLegacyArtifactSchemaScope;
import com.selvovo.connector.rally.migration.RallyLegacyProjectScopedSearchDefinition;
import com.selvovo.connector.rally.migration.RallyLegacyProjectUniqueSearchDefinition;
import com.selvovo.connector.rally.migration.RallyLegacyRecentSearchDefinition;
import com.selvovo.connector.rally.migration.RallyLegacyWorkspaceSearchDefinition;
import com.selvovo.connector.rally.migration.RallyMigrateArtifactRepositoryOperation;
import com.selvovo.connector.rally.migration.RallyMigrateArtifactSchemaScopeOperation;
import com.selvovo.connector.rally.migration.RallyMigrateHandleOperation;
import com.selvovo.connector.rally.migration.RallyMigrateSearchDefinitionOperation;
import com.selvovo.connector.rally.options.RallyListFieldOptionsOperationBinderOperation;
import com.selvovo.connector.rally.repository.RallyRetrieveArtifactSchemaScopeOperation;
import com.selvovo.connector.rally.repository.RallyValidateRepositoryOperation;
import com.selvovo.connector.rally.rest.RallyAuthenticationOperation;
import com.selvovo.connector.rally.rest.RallyRestClientConfigurator;
import com.selvovo.connector.rally.schema.RallyArtifactCreationSchema;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyArtifactLinkSchema;
import com.selvovo.connector.rally.schema.RallyArtifactSchema;
import com.selvovo.connector.rally.schema.RallyArtifactSchemaScope;
import com.selvovo.connector.rally.schema.RallyAttachmentCreationSchema;
import com.selvovo.connector.rally.schema.RallyAttachmentSchema;
import com.selvovo.connector.rally.schema.RallyCommentCreationSchema;
import com.selvovo.connector.rally.schema.RallyCommentSchema;
import com.selvovo.connector.rally.schema.RallyPersonHandleSchema;
import com.selvovo.connector.rally.schema.RallyPersonSchema;
import com.selvovo.connector.rally.schema.RallyRepositorySchema;
import com.selvovo.connector.rally.schema.RallyWorklogCreationSchema;
import com.selvovo.connector.rally.schema.RallyWorklogSchema;
import com.selvovo.connector.rally.search.RallySearchArtifactOperationBinderOperation;
import com.selvovo.connector.rally.search.RallySearchTypesOperation;

import java.util.Collections;
import java.util.Set;

/**
 * Binding class for the Rally connector.
 */
public class RallyConnector extends AbstractArtifactConnector {
    /**
     * Reuses the package name as the kind value; it is handed to the superclass in the constructor
     * below.
     */
    public static final String KIND = "com.selvovo.connector.rally";

    public RallyConnector() {
        super(KIND);
    }

    @Override
    public void bindConnectorOperations(ArtifactConnectorOperationBinder connectorOperationBinder) {
        // Connector-wide bindings: the repository schema, the artifact handle schema and the
        // connector capabilities class, which fixes the person search fields.
        connectorOperationBinder.bindRepositorySchemaTo(RallyRepositorySchema.class);
        connectorOperationBinder.bindArtifactHandleSchemaTo(RallyArtifactHandleSchema.class);
        connectorOperationBinder.bindConnectorCapabilitiesTo(RallyArtifactConnectorCapabilities.class);
    }

    @Override
    public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder repositoryServiceOperationBinder) {
        // Validation is the only repository service operation bound.
        repositoryServiceOperationBinder.bindValidationTo(RallyValidateRepositoryOperation.class);
    }

    @Override
    public void bindArtifactServiceOperations(ArtifactServiceOperationBinder artifactServiceOperationBinder) {
        // The service capabilities are bound first; they decide per scope whether create, update,
        // delete and query-language search below are offered.
        artifactServiceOperationBinder.bindArtifactServiceCapabilitiesTo(RallyArtifactServiceCapabilities.class);
        // Authentication is bound as its own operation, matching the connector capabilities, which
        // report authentication and validation as distinct.
        artifactServiceOperationBinder.bindAuthenticationTo(RallyAuthenticationOperation.class);
        artifactServiceOperationBinder.bindArtifactSchemaScopeTo(RallyArtifactSchemaScope.class);
        // The schema scope class and the operation that retrieves a scope's state are bound
        // separately, one describing the scope and the other fetching it.
        artifactServiceOperationBinder.bindArtifactSchemaScopeStateRetrievalTo(
            RallyRetrieveArtifactSchemaScopeOperation.class);
        // Field option listing goes through a binder operation rather than a direct implementation
        // class.
        artifactServiceOperationBinder.bindListFieldOptionsTo(RallyListFieldOptionsOperationBinderOperation.class);
        artifactServiceOperationBinder.bindCreationSchemaTo(RallyArtifactCreationSchema.class);
        artifactServiceOperationBinder.bindArtifactCreationTo(RallyCreateArtifactOperation.class);
        artifactServiceOperationBinder.bindArtifactRetrievalTo(RallyRetrieveArtifactOperation.class);
        artifactServiceOperationBinder.bindArtifactSchemaRetrievalTo(RallyArtifactSchema.class);
        artifactServiceOperationBinder.bindArtifactDeletionTo(RallyDeleteArtifactOperation.class);
        artifactServiceOperationBinder.bindArtifactUpdateTo(RallyUpdateArtifactOperation.class);
        artifactServiceOperationBinder.bindArtifactLinkSchemaTo(RallyArtifactLinkSchema.class);

        // The search type constants from RallySearchTypesOperation are reused as keys in the
        // migration bindings.
        artifactServiceOperationBinder.bindListSearchTypesTo(RallySearchTypesOperation.class);
        artifactServiceOperationBinder.bindSearchArtifactTo(RallySearchArtifactOperationBinderOperation.class);

        // Comments get only schemas bound; there is no comment operation class bound here.
        artifactServiceOperationBinder.bindCommentCreationSchemaTo(RallyCommentCreationSchema.class);
        artifactServiceOperationBinder.bindCommentSchemaTo(RallyCommentSchema.class);

        // Worklogs also get only schemas; the worklogs field template is among the templates that
        // the service capabilities mark as unable to detect changes, in every scope.
        artifactServiceOperationBinder.bindWorklogCreationSchemaTo(RallyWorklogCreationSchema.class);
        artifactServiceOperationBinder.bindWorklogSchemaTo(RallyWorklogSchema.class);

        // Attachments support create, delete and retrieve; no attachment update operation is
        // bound.
        artifactServiceOperationBinder.bindAttachmentCreationSchemaTo(RallyAttachmentCreationSchema.class);
        artifactServiceOperationBinder.bindAttachmentCreationTo(RallyCreateAttachmentOperation.class);
        artifactServiceOperationBinder.bindAttachmentDeletionTo(RallyDeleteAttachmentOperation.class);
        artifactServiceOperationBinder.bindAttachmentRetrievalTo(RallyRetrieveAttachmentOperation.class);
        artifactServiceOperationBinder.bindAttachmentSchemaTo(RallyAttachmentSchema.class);

        // Person retrieval and listing are bound here; which person fields can be searched comes
        // from RallyArtifactConnectorCapabilities.
        artifactServiceOperationBinder.bindPersonRetrievalTo(RallyRetrievePersonOperation.class);
        artifactServiceOperationBinder.bindPersonSchemaTo(RallyPersonSchema.class);
        artifactServiceOperationBinder.bindPersonHandleSchemaTo(RallyPersonHandleSchema.class);
        artifactServiceOperationBinder.bindListPersonsTo(RallyListPersonsOperation.class);

    }

    @Override
    public void bindMigrationServiceOperations(MigrationServiceOperationBinder migrationServiceOperationBinder) {
        // Repository migration is bound alone, while the scope and handle migrations each pair an
        // operation with the legacy class that describes the old form.
        migrationServiceOperationBinder.bindMigrateArtifactRepositoryTo(RallyMigrateArtifactRepositoryOperation.class);

        migrationServiceOperationBinder.bindMigrateArtifactSchemaScopeTo(RallyMigrateArtifactSchemaScopeOperation.class,
                RallyLegacyArtifactSchemaScope.class);

        migrationServiceOperationBinder.bindMigrateArtifactHandleTo(RallyMigrateHandleOperation.class,
                RallyLegacyArtifactHandleSchema.class);

        // All four search types share RallyMigrateSearchDefinitionOperation; only the legacy
        // definition class bound to each search type key differs.
        migrationServiceOperationBinder.bindMigrateSearchDefinitionTo(RallySearchTypesOperation.PROJECT,
                RallyMigrateSearchDefinitionOperation.class,
                RallyLegacyProjectScopedSearchDefinition.class);

        migrationServiceOperationBinder.bindMigrateSearchDefinitionTo(RallySearchTypesOperation.PROJECT_UNIQUE,
                RallyMigrateSearchDefinitionOperation.class,
                RallyLegacyProjectUniqueSearchDefinition.class);

        migrationServiceOperationBinder.bindMigrateSearchDefinitionTo(RallySearchTypesOperation.RECENT,
                RallyMigrateSearchDefinitionOperation.class,
                RallyLegacyRecentSearchDefinition.class);

        migrationServiceOperationBinder.bindMigrateSearchDefinitionTo(RallySearchTypesOperation.WORKSPACE,
                RallyMigrateSearchDefinitionOperation.class,
                RallyLegacyWorkspaceSearchDefinition.class);
    }

    @Override
    public String getLabel() {
        // Human-readable label, kept separate from KIND, which is the value passed to the
        // superclass.
        return "Broadcom Rally";
    }

    @Override
    protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
        // Classes, not instances, are returned in an immutable set; a new configurator has to be
        // added to this set.
        return ImmutableSet.of(RallyRestClientConfigurator.class,
                RallyValueConversionConfigurator.class);
    }

    @Override
    public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
        // API key authentication is the only authenticator offered; the one-element set cannot be
        // changed by callers.
        return Collections.singleton(RallyApiKeyAuthenticator.class);
    }

}
