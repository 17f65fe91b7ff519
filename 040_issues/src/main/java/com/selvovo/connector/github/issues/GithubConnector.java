/*
 * Registers the GitHub Issues connector with the artifacts framework. The constructor passes a
 * fixed kind string to the base class. Each bind method gives the framework's binder the classes
 * for one group of operations: connector schemas and capabilities, repository validation and
 * metadata, artifact work, and migration of legacy handles, scopes, search definitions and
 * repositories. Artifact work covers create, read, update, delete, search, comments and people.
 * The class holds no state beyond the kind. Configurators and authenticators are returned as sets
 * of classes rather than instances.
 */
package com.selvovo.connector.github.issues;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.github.issues.artifact.GithubArtifactHandleSchema;
import com.selvovo.connector.github.issues.artifact.GithubArtifactSchemaScope;
import com.selvovo.connector.github.issues.artifact.GithubCreateArtifactOperation;
import com.selvovo.connector.github.issues.artifact.GithubDeleteIssueOperation;
import com.selvovo.connector.github.issues.artifact.GithubDeleteMilestoneOperation;
import com.selvovo.connector.github.issues.artifact.GithubIssueArtifactCreationSchema;
import com.selvovo.connector.github.issues.artifact.GithubIssueArtifactSchema;
import com.selvovo.connector.github.issues.artifact.GithubMilestoneArtifactCreationSchema;
import com.selvovo.connector.github.issues.artifact.GithubMilestoneArtifactSchema;
import com.selvovo.connector.github.issues.artifact.GithubPersonHandleSchema;
import com.selvovo.connector.github.issues.artifact.GithubPersonSchema;
import com.selvovo.connector.github.issues.artifact.GithubRetrieveIssueOperation;
import com.selvovo.connector.github.issues.artifact.GithubRetrieveMilestoneOperation;
import com.selvovo.connector.github.issues.artifact.GithubRetrievePersonOperation;
import com.selvovo.connector.github.issues.artifact.GithubUpdateArtifactOperation;
import com.selvovo.connector.github.issues.artifact.GithubValueConversionConfigurator;
import com.selvovo.connector.github.issues.artifact.comment.GithubCommentCreationSchema;
import com.selvovo.connector.github.issues.artifact.comment.GithubCommentSchema;
import com.selvovo.connector.github.issues.artifact.options.GithubListFieldOptionsBinder;
import com.selvovo.connector.github.issues.artifact.search.GithubListArtifactSearchTypesOperation;
import com.selvovo.connector.github.issues.artifact.search.GithubSearchArtifactBinder;
import com.selvovo.connector.github.issues.migration.GithubLegacyArtifactHandleSchema;
import com.selvovo.connector.github.issues.migration.GithubLegacyArtifactSchemaScopeOperation;
import com.selvovo.connector.github.issues.migration.GithubLegacyFormattedIdSearchDefinition;
import com.selvovo.connector.github.issues.migration.GithubLegacySearchRepositoryDefinition;
import com.selvovo.connector.github.issues.migration.GithubMigrateArtifactHandleOperation;
import com.selvovo.connector.github.issues.migration.GithubMigrateArtifactRepositoryOperation;
import com.selvovo.connector.github.issues.migration.GithubMigrateArtifactSchemaScopeOperation;
import com.selvovo.connector.github.issues.migration.GithubMigrateFormattedIdSearchDefinition;
import com.selvovo.connector.github.issues.migration.GithubMigrateSearchRepositoryDefinition;
import com.selvovo.connector.github.issues.repository.GithubRetrieveRepositoryMetadataOperation;
import com.selvovo.connector.github.issues.repository.GithubRetrieveRepositoryStateOperation;
import com.selvovo.connector.github.issues.repository.GithubTokenAuthenticator;
import com.selvovo.connector.github.issues.repository.GithubValidateRepositoryOperation;

import java.util.Collections;
import java.util.Set;

public class GithubConnector extends AbstractArtifactConnector {

    /**
     * The kind is this connector's package name written as a string, and it is passed once to the
     * base constructor.
     */
    private static final String KIND = "com.selvovo.connector.github.issues";

    public GithubConnector() {
        super(KIND);
    }

    @Override
    public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
        // Connector-wide capabilities come from GithubArtifactConnectorCapabilities, including the
        // person fields that searches may use.
        binder.bindConnectorCapabilitiesTo(GithubArtifactConnectorCapabilities.class);
        binder.bindRepositorySchemaTo(GithubRepositorySchema.class);
        binder.bindArtifactHandleSchemaTo(GithubArtifactHandleSchema.class);
    }

    @Override
    public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
        // Validation is bound here, apart from the token authenticator, which matches the
        // capability that reports authentication and validation as distinct.
        binder.bindValidationTo(GithubValidateRepositoryOperation.class);
        binder.bindMetadataRetrievalTo(GithubRetrieveRepositoryMetadataOperation.class);
    }

    @Override
    public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
        // GithubArtifactServiceCapabilities reads the on-demand flag under a key defined by
        // GithubRetrieveRepositoryStateOperation, so the two are bound together.
        binder.bindArtifactServiceCapabilitiesTo(GithubArtifactServiceCapabilities.class);

        binder.bindRepositoryStateRetrievalTo(GithubRetrieveRepositoryStateOperation.class);

        binder.bindArtifactSchemaScopeTo(GithubArtifactSchemaScope.class);
        binder.bindListFieldOptionsTo(GithubListFieldOptionsBinder.class);

        // One creation operation serves both artifact types, and issues and milestones each get
        // their own creation schema.
        binder.bindArtifactCreationTo(GithubCreateArtifactOperation.class);
        binder.bindCreationSchemaTo(GithubIssueArtifactCreationSchema.class);
        binder.bindCreationSchemaTo(GithubMilestoneArtifactCreationSchema.class);

        // Retrieval and schema bindings are registered once per artifact type by calling the same
        // binder method twice, first for issues and then for milestones.
        binder.bindArtifactRetrievalTo(GithubRetrieveIssueOperation.class);
        binder.bindArtifactRetrievalTo(GithubRetrieveMilestoneOperation.class);
        binder.bindArtifactSchemaRetrievalTo(GithubIssueArtifactSchema.class);
        binder.bindArtifactSchemaRetrievalTo(GithubMilestoneArtifactSchema.class);

        // A single update operation covers issues and milestones alike.
        binder.bindArtifactUpdateTo(GithubUpdateArtifactOperation.class);

        // The search type listing also supplies the repository and formatted-id type constants
        // that the migration bindings below are keyed on.
        binder.bindListSearchTypesTo(GithubListArtifactSearchTypesOperation.class);
        binder.bindSearchArtifactTo(GithubSearchArtifactBinder.class);

        binder.bindCommentCreationSchemaTo(GithubCommentCreationSchema.class);
        binder.bindCommentSchemaTo(GithubCommentSchema.class);

        binder.bindPersonHandleSchemaTo(GithubPersonHandleSchema.class);
        binder.bindPersonSchemaTo(GithubPersonSchema.class);
        binder.bindPersonRetrievalTo(GithubRetrievePersonOperation.class);
        // Person search works over the four fields declared in
        // GithubArtifactConnectorCapabilities.
        binder.bindPersonSearchTo(GithubSearchPersonOperation.class);

        // Deletion is bound for both types, but GithubArtifactServiceCapabilities reports it as
        // supported only on on-demand repositories or for milestone scopes.
        binder.bindArtifactDeletionTo(GithubDeleteMilestoneOperation.class);
        binder.bindArtifactDeletionTo(GithubDeleteIssueOperation.class);
    }

    @Override
    public void bindMigrationServiceOperations(MigrationServiceOperationBinder binder) {
        // Each migration binding pairs a migrate operation with the legacy class that describes
        // the old form it converts from.
        binder.bindMigrateArtifactHandleTo(GithubMigrateArtifactHandleOperation.class,
                GithubLegacyArtifactHandleSchema.class);

        binder.bindMigrateArtifactSchemaScopeTo(GithubMigrateArtifactSchemaScopeOperation.class,
                GithubLegacyArtifactSchemaScopeOperation.class);
        // Search definitions are migrated per search type, so each type constant gets its own pair
        // of migrate and legacy definition classes.
        binder.bindMigrateSearchDefinitionTo(GithubListArtifactSearchTypesOperation.SEARCH_TYPE_REPOSITORY,
                GithubMigrateSearchRepositoryDefinition.class, GithubLegacySearchRepositoryDefinition.class);
        binder.bindMigrateSearchDefinitionTo(GithubListArtifactSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID,
                GithubMigrateFormattedIdSearchDefinition.class, GithubLegacyFormattedIdSearchDefinition.class);

        binder.bindMigrateArtifactRepositoryTo(GithubMigrateArtifactRepositoryOperation.class);

    }

    @Override
    public String getLabel() {
        // Human-readable label returned to the framework for this connector.
        return "GitHub Issues";
    }

    @Override
    protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
        // The three configurators cover the REST client, value conversion and URL variables. The
        // value conversion class also holds the DATE_FORMAT that GithubGuardedSuspender parses
        // timestamps with.
        return ImmutableSet
                .of(GithubRestClientConfigurator.class, GithubValueConversionConfigurator.class,
                        GithubUrlVariableConfiguration.class);
    }

    @Override
    public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
        // Token authentication is the only authenticator. The explicit type witness lets singleton
        // produce a set typed with the wildcard class bound.
        return Collections.<Class<? extends Authenticator>> singleton(GithubTokenAuthenticator.class);
    }
}
