/*
 * Serves as the entry point for migrating entities and for building entities against legacy or new
 * schemas. It keeps its own copy of the operation bindings and makes sure ArtifactLink has a
 * migration binding. For each request it hands that set to a new DefaultEntityMigration, paired
 * with a strategy for the entity kind and, except for repository migrations, the repository.
 * Legacy schemas for handles, schema scopes and search definitions come from resolving a
 * schema-defining operation binding and running it through the OperationHandler with the connector
 * in the context; no binding yields null. The remaining methods check their arguments and return
 * builders or value objects from the default implementations.
 */
package com.selvovo.internal.artifacts.migration;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.inject.Injector;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.authentication.AuthenticationSettingsFields;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.migration.EntityMigration;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ContainerLinkBuilder;
import com.selvovo.internal.artifacts.DefaultArtifactHandle;
import com.selvovo.internal.artifacts.DefaultArtifactSchemaScope;
import com.selvovo.internal.artifacts.DefaultSearchDefinition;
import com.selvovo.internal.artifacts.EntityBuilderFactory;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSettings;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSettingsBuilder;
import com.selvovo.internal.artifacts.binding.EntityTypeCondition;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationBindingResolver;
import com.selvovo.internal.artifacts.binding.OperationConditionEvaluator;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.operation.OperationHandler;
import com.selvovo.internal.artifacts.search.DefaultQueryLanguageSearchDefinitionFactory;
import com.selvovo.internal.artifacts.types.DefaultArtifactLinkBuilder;
import com.selvovo.internal.artifacts.types.DefaultAttachmentBuilder;
import com.selvovo.internal.artifacts.types.DefaultContainerLinkBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultMigrationService extends MigrationService {
    /**
     * Resolved from the injector once at construction and shared with every strategy and every
     * legacy schema operation.
     */
    private final ArtifactConnector connector;
    /**
     * This is the service's own mutable copy; the default link binding is added to it, and every
     * migration receives this same instance.
     */
    private final Set<OperationBinding> bindings;
    private final Injector injector;
    /**
     * Runs the legacy schema-defining operations and is obtained once from the injector.
     */
    OperationHandler operationHandler;
    /**
     * Built without a repository and used only for the legacy operation lookups.
     */
    private final OperationConditionEvaluator conditionEvaluator;

    public DefaultMigrationService(Injector injector, Set<OperationBinding> bindings) {
        this.connector = injector.getInstance(ArtifactConnector.class);
        // Copying lets ensureDefaultMigrationStrategy add to the set without changing the caller's
        // set.
        this.bindings = Sets.newHashSet(bindings);
        this.injector = injector;
        this.operationHandler = injector.getInstance(OperationHandler.class);
        this.conditionEvaluator = new OperationConditionEvaluator(injector);

        // Runs last because it reads and extends the copy made above.
        ensureDefaultMigrationStrategy(ArtifactLink.class);
    }

    private void ensureDefaultMigrationStrategy(Class<? extends Entity> entityType) {
        OperationCondition condition = new EntityTypeCondition(entityType);
        // Matching relies on equality of conditions, and every binding is checked whatever
        // operation it binds, so any binding carrying an ArtifactLink type condition prevents the
        // default.
        if (!bindings.stream().anyMatch(b -> b.getConditions().contains(condition))) {
            // The fallback binds MigrateEntityOperation to the no-op class under that one type
            // condition. Link migrations can then resolve to an operation rather than reach the
            // absent-binding check in DefaultEntityMigration, which may throw.
            OperationBinding binding = new OperationBinding(MigrateEntityOperation.class, NoopMigrationOperation.class,
                    Sets.newHashSet(condition));
            bindings.add(binding);
        }
    }

    @Override
    public ArtifactConnector getConnector() {
        return connector;
    }

    @Override
    public EntityMigration<ArtifactRepository> newRepositoryMigration(ArtifactRepository repository) {
        // Like each migration factory below, this fails fast with NullPointerException on a null
        // repository before any strategy is built.
        checkRepository(repository);
        // The repository is itself the entity being migrated, so null is passed as the context
        // repository, and the migration's context and evaluator carry no repository.
        return newMigration(null, repository, new ArtifactRepositoryMigrationStrategy(connector));
    }

    @Override
    public EntityMigration<ArtifactHandle> newArtifactHandleMigration(ArtifactRepository repository,
            ArtifactHandle legacyHandle) {
        checkRepository(repository);
        Preconditions.checkNotNull(legacyHandle, "Must provide a legacyHandle");
        return newMigration(repository, legacyHandle, new ArtifactHandleMigrationStrategy(connector, repository));
    }

    @Override
    public EntityMigration<ArtifactSchemaScope> newArtifactSchemaScopeMigration(ArtifactRepository repository,
            ArtifactSchemaScope legacyScope) {
        checkRepository(repository);
        Preconditions.checkNotNull(legacyScope, "Must provide a legacyScope");
        return newMigration(repository, legacyScope,
                new ArtifactSchemaScopeMigrationStrategy(connector, repository));
    }

    @Override
    public EntityMigration<ArtifactLink> newArtifactLinkMigration(ArtifactRepository repository,
            ArtifactSchemaScope scope, Field<?> field, ArtifactLink legacyLink) {
        checkRepository(repository);
        Preconditions.checkNotNull(legacyLink, "Must provide a legacyLink");
        return newMigration(repository, legacyLink,
                new ArtifactLinkMigrationStrategy(connector, repository, scope, field));
    }

    @Override
    public EntityMigration<ContainerLink> newContainerLinkMigration(ArtifactRepository repository,
            ArtifactSchemaScope scope, Field<?> field, ContainerLink legacyLink) {
        checkRepository(repository);
        Preconditions.checkNotNull(legacyLink, "Must provide a legacyLink");
        return newMigration(repository, legacyLink,
                new ContainerLinkMigrationStrategy(connector, repository, scope, field));
    }

    @Override
    public EntityMigration<SearchDefinition> newSearchDefinitionMigration(ArtifactRepository repository,
            SearchType searchType, SearchDefinition legacySearchDefinition) {
        checkRepository(repository);
        Preconditions.checkNotNull(searchType, "Must provide a searchType");
        Preconditions.checkNotNull(legacySearchDefinition, "Must provide a legacySearchDefinition");
        // A query-language definition is rejected with IllegalArgumentException before any
        // strategy is built.
        Preconditions.checkArgument(!isQueryLanguageSearchDefinition(searchType, legacySearchDefinition),
                "QueryLanguageSearchDefinitions migration not supported");
        return newMigration(repository, legacySearchDefinition,
                new SearchDefinitionMigrationStrategy(connector, repository, searchType));
    }

    private boolean isQueryLanguageSearchDefinition(SearchType searchType, SearchDefinition legacySearchDefinition) {
        // Either test suffices: the type is compared by reference to the query-language constant,
        // and the definition by its runtime class, so a query-language instance passed with
        // another search type is still caught.
        return searchType == DefaultQueryLanguageSearchDefinitionFactory.QUERY_LANGUAGE_SEARCH_TYPE
                || legacySearchDefinition instanceof QueryLanguageSearchDefinition;
    }

    @Override
    public ArtifactHandleBuilder newArtifactHandleBuilder(ArtifactRepository repository, Schema schema) {
        checkRepository(repository);
        Preconditions.checkNotNull(schema, "Must provide an artifact handle schema");
        // The new handle is tied to the repository's own handle.
        return DefaultArtifactHandle.builder(repository.toHandle(), schema);
    }

    @Override
    public ArtifactSchemaScope newArtifactSchemaScope(Schema schema) {
        Preconditions.checkNotNull(schema, "Must provide an artifact schema scope schema");
        return new DefaultArtifactSchemaScope(schema);
    }

    @Override
    public SearchDefinition newSearchDefinition(SearchType searchType, Schema schema) {
        Preconditions.checkNotNull(searchType, "Must provide a searchType");
        Preconditions.checkNotNull(schema, "Must provide a search definition schema");
        return new DefaultSearchDefinition(searchType, schema);
    }

    private <E extends Entity> DefaultEntityMigration<E> newMigration(@Nullable ArtifactRepository repository,
            E legacyEntity, EntityMigrationStrategy strategy) {
        // Every migration shares this service's bindings and injector, and each builds its own
        // filtered resolver from them.
        return new DefaultEntityMigration<>(repository, legacyEntity, injector, bindings, strategy);
    }

    @Override
    public @Nullable ArtifactHandleBuilder getLegacyArtifactHandleBuilder(ArtifactRepositoryHandle repositoryHandle) {
        Preconditions.checkNotNull(repositoryHandle, "Must provide a repositoryHandle");
        // With an empty context, no entity, repository or operation type is available to the
        // binding conditions.
        OperationBindingResolver resolver = new OperationBindingResolver(bindings, conditionEvaluator,
                OperationExecutionContext.empty());
        Class<? extends DefineArtifactHandleSchemaOperation> legacyDefineArtifactHandleSchemaOperationClass = resolver
                .resolveBinding(DefineArtifactHandleSchemaOperation.class);
        if (legacyDefineArtifactHandleSchemaOperationClass != null) {
            return createLegacyHandleBuilder(repositoryHandle, legacyDefineArtifactHandleSchemaOperationClass);
        }
        // No bound operation means no legacy handle schema, and the caller gets null rather than
        // an exception.
        return null;
    }

    private ArtifactHandleBuilder createLegacyHandleBuilder(ArtifactRepositoryHandle repositoryHandle,
            Class<? extends DefineArtifactHandleSchemaOperation> legacyDefineArtifactHandleSchemaOperationClass) {
        Schema legacyHandleSchema = performDefineLegacySchema(legacyDefineArtifactHandleSchemaOperationClass,
                DefineArtifactHandleSchemaOperation.class, null);
        return DefaultArtifactHandle.builder(repositoryHandle, legacyHandleSchema);
    }

    @Override
    public @Nullable ArtifactSchemaScope getLegacyArtifactSchemaScope() {
        OperationBindingResolver resolver = new OperationBindingResolver(bindings, conditionEvaluator,
                OperationExecutionContext.empty());
        Class<? extends DefineArtifactSchemaScopeOperation> legacyDefineSchemaScopeOperationClass = resolver
                .resolveBinding(DefineArtifactSchemaScopeOperation.class);
        if (legacyDefineSchemaScopeOperationClass != null) {
            return createLegacySchemaScope(legacyDefineSchemaScopeOperationClass);
        }
        // As for handles, null signals that no legacy scope operation is bound.
        return null;
    }

    private ArtifactSchemaScope createLegacySchemaScope(
            Class<? extends DefineArtifactSchemaScopeOperation> legacyDefineSchemaScopeOperationClass) {
        Schema legacyScopeSchema = performDefineLegacySchema(legacyDefineSchemaScopeOperationClass,
                DefineArtifactSchemaScopeOperation.class, null);
        return new DefaultArtifactSchemaScope(legacyScopeSchema);
    }

    @Override
    public @Nullable SearchDefinition getLegacySearchDefinition(SearchType searchType) {
        Preconditions.checkNotNull(searchType, "Must provide a searchType");
        Class<? extends DefineSearchDefinitionOperation> legacyDefineSearchDefinitionOperationClass =
                resolveLegacySearchDefinitionOperation(searchType);
        if (legacyDefineSearchDefinitionOperationClass != null) {
            return createLegacySearchDefinition(searchType, legacyDefineSearchDefinitionOperationClass);
        }
        return null;
    }

    private @Nullable Class<? extends DefineSearchDefinitionOperation> resolveLegacySearchDefinitionOperation(
            SearchType searchType) {
        OperationExecutionContext context = new OperationExecutionContext();
        // The search type and the requested operation type are put in the context so that bindings
        // conditioned on them can match, unlike the empty context used for handles and scopes.
        context.put(searchType);
        context.putOperation(DefineSearchDefinitionOperation.class);
        OperationBindingResolver resolver = new OperationBindingResolver(bindings, conditionEvaluator, context);
        return resolver.resolveBinding(DefineSearchDefinitionOperation.class);
    }

    private SearchDefinition createLegacySearchDefinition(SearchType searchType,
            Class<? extends DefineSearchDefinitionOperation> legacyDefineSchemaScopeOperationClass) {
        // This is a new context, separate from the resolution context; it carries the search type,
        // and the connector is added in performDefineLegacySchema.
        OperationExecutionContext context = new OperationExecutionContext();
        context.put(searchType);
        Schema legacySchema = performDefineLegacySchema(legacyDefineSchemaScopeOperationClass,
                DefineSearchDefinitionOperation.class, context);
        return new DefaultSearchDefinition(searchType, legacySchema);
    }

    private <T, O extends Operation<T>> T performDefineLegacySchema(Class<? extends O> operationKlass,
            Class<O> apiKlass, @Nullable OperationExecutionContext context) {
        // Uses the caller's context when one is given, else a new one, and adds the connector in
        // either case.
        OperationExecutionContext executionContext = MoreObjects.firstNonNull(context,
                new OperationExecutionContext()).put(connector);
        // Passes the concrete operation class, its API class and the injector to the handler; the
        // result type T is the operation's result, here a Schema.
        return operationHandler.perform(operationKlass, apiKlass, injector, executionContext);
    }

    private void checkRepository(ArtifactRepository repository) {
        Preconditions.checkNotNull(repository, "Must provide a repository");
    }

    @Override
    public ArtifactWorkingCopy newArtifactWorkingCopy(ArtifactRepository repository, ArtifactHandle artifactHandle,
            Schema schema) {
        ArtifactService artifactService = connector.getArtifactService(repository);
        // The working copy is built over the repository's artifact service and uses every field of
        // the given schema.
        EntityBuilderFactory builderFactory = new EntityBuilderFactory(artifactService);
        try {
            return builderFactory.newArtifactWorkingCopy(artifactHandle, schema.getFields());
        } catch (IllegalStateException e) {
            // Rethrown as an IllegalArgumentException that wraps the original exception.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public ArtifactLinkBuilder newArtifactLinkBuilder(Schema schema) {
        Preconditions.checkNotNull(schema, "Must provide a schema");
        return DefaultArtifactLinkBuilder.builder(schema);
    }

    @Override
    public ContainerLinkBuilder newContainerLinkBuilder(Schema schema) {
        Preconditions.checkNotNull(schema, "Must provide a schema");
        return new DefaultContainerLinkBuilder(schema);
    }

    @Override
    public AttachmentBuilder newAttachmentBuilder(ArtifactHandle artifactHandle, Schema schema) {
        Preconditions.checkNotNull(artifactHandle, "Must provide an artifactHandle");
        Preconditions.checkNotNull(schema, "Must provide a schema");
        return new DefaultAttachmentBuilder(schema, artifactHandle);
    }

    @Override
    public AuthenticationSettingsBuilder newAuthenticationSettingsBuilder(Authenticator authenticator, Schema schema) {
        Preconditions.checkNotNull(authenticator, "Must provide an authenticator");
        Preconditions.checkNotNull(schema, "Must provide a schema");

        // Prepend the AUTHENTICATOR_ID field, since it must always be present.
        List<Field<?>> fields = new ArrayList<>();
        fields.add(DefaultAuthenticationSettings.AUTHENTICATOR_ID);
        fields.addAll(schema.getFields());
        // Example: a schema with fields name and token becomes a schema with the authenticator-id
        // field first, followed by name and token.
        Schema newSchema = Schemas.schemaWithFields(fields);

        AuthenticationSettingsBuilder builder = new DefaultAuthenticationSettingsBuilder(newSchema);
        // The authenticator's id is filled in up front, so callers set only the remaining fields.
        builder.setAttribute(AuthenticationSettingsFields.AUTHENTICATOR_ID, authenticator.getId());
        return builder;
    }

    @Override
    public Artifact migrateToRepository(Artifact artifact, ArtifactRepositoryHandle newRepositoryHandle) {
        Preconditions.checkNotNull(artifact, "Must provide an artifact");
        Preconditions.checkNotNull(newRepositoryHandle, "Must provide a newRepositoryHandle");
        // Delegates to a ToRepositoryMigrator built for this one artifact.
        return new ToRepositoryMigrator(artifact).migrateTo(newRepositoryHandle);
    }
}
