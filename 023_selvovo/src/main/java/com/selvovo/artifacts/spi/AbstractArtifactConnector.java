/*
 * Base class for connectors that turns operation bindings supplied by subclasses into services,
 * schemas, capabilities, option lists and authenticators. A Guice injector is built once on first
 * use from the injected environment (or a default), a connector module, the configurator classes
 * and an exception-converter binding. The operation handler, authenticator registry, service
 * factory and converter each come from that injector and are fetched only once. Subclasses
 * register implementation classes through binder callbacks. Each entry point collects those
 * bindings, resolves the implementation for an SPI operation class against an execution context
 * and has the operation handler run it, and service getters first pass a requirements check whose
 * success is remembered.
 */
package com.selvovo.artifacts.spi;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactConnectorBranding;
import com.selvovo.artifacts.ArtifactConnectorCapabilities;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.StandardRepositoryCategory;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.exceptions.UnsatisfiedConnectorRequirementsException;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.extension.ContributedService;
import com.selvovo.artifacts.spi.extension.ContributedServiceProvider;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.internal.artifacts.ConnectorKind;
import com.selvovo.internal.artifacts.authentication.ArtifactServiceAuthenticator;
import com.selvovo.internal.artifacts.authentication.AuthenticatorRegistry;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.binding.OperationBindingResolver;
import com.selvovo.internal.artifacts.binding.OperationConditionEvaluator;
import com.selvovo.internal.artifacts.modules.ConfiguratorModule;
import com.selvovo.internal.artifacts.modules.ConnectorEnvironment;
import com.selvovo.internal.artifacts.modules.ConnectorModule;
import com.selvovo.internal.artifacts.modules.SdkScopes;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.operation.OperationHandler;
import com.selvovo.internal.artifacts.spi.CachingServiceFactory;
import com.selvovo.internal.artifacts.spi.DefaultExceptionConverter;
import com.selvovo.internal.artifacts.spi.DefaultMigrationServiceOperationBinder;
import com.selvovo.internal.artifacts.spi.FilteredListFieldOptionsOperationBinder;
import com.selvovo.internal.artifacts.spi.ResolveConnectorRequirementOperation;
import com.selvovo.internal.artifacts.spi.ResolveConnectorRequirementOperationContext;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstract support class for an Artifact Connector.
 */
public abstract class AbstractArtifactConnector extends ArtifactConnector {

    private final ConnectorKind kind;
    /**
     * Creation is deferred to the first get because environment is field-injected after the
     * constructor has run, so building the injector here eagerly would never see it.
     */
    private final Supplier<Injector> injector = Suppliers.memoize(() -> createConnectorInjector());
    /**
     * Like the suppliers below, this fetches the instance from the injector once and reuses it;
     * the first get of any of them also builds the injector.
     */
    private final Supplier<OperationHandler> operationHandler = suppliedFromInjector(OperationHandler.class);
    private final Supplier<AuthenticatorRegistry> authenticatorRegistry = suppliedFromInjector(
            AuthenticatorRegistry.class);
    private final Supplier<CachingServiceFactory> serviceFactory = suppliedFromInjector(CachingServiceFactory.class);
    /**
     * Memoized, so bindConnectorOperations runs at most once and its bindings are shared by every
     * resolveBinding and hasBinding call.
     */
    private final Supplier<Set<OperationBinding>> connectorBindings = Suppliers
            .memoize(() -> createConnectorOperationBindings());
    /**
     * Caches the first converter the injector returns, even though the binding is in operation
     * scope.
     */
    private final Supplier<ExceptionConverter> exceptionConverter = suppliedFromInjector(ExceptionConverter.class);
    /**
     * Shared by every binding collector and connector-level resolver; listOptions builds its own
     * evaluator for the entity being built.
     */
    private final Supplier<OperationConditionEvaluator> conditionEvaluator = Suppliers
            .memoize(() -> new OperationConditionEvaluator(injector.get()));
    /**
     * Set only in checkConnectorValid after a check finds no unsatisfied requirements, and never
     * reset.
     */
    private final AtomicBoolean connectorIsValid = new AtomicBoolean(false);

    /**
     * When nothing is injected, createConnectorInjector falls back to
     * ConnectorEnvironment.createDefault().
     */
    @Nullable
    @Inject
    private ConnectorEnvironment environment;

    public AbstractArtifactConnector(String kind) {
        this.kind = new ConnectorKind(kind);
    }

    /**
     * Returns the publicly exposed kind identifier of this connector as a String rather than a ConnectorKind.
     *
     * @return the kind of this connector
     */
    @Override
    public final String getKind() {
        return kind.toString();
    }

    @Override
    public final RepositoryService getRepositoryService(ArtifactRepository repository) {
        // Validation runs before any binding work, so an unsatisfied connector throws
        // UnsatisfiedConnectorRequirementsException here.
        checkConnectorValid();
        // Computed eagerly on every call, which re-runs bindRepositoryServiceOperations even if
        // the factory already holds a service for this repository.
        Set<OperationBinding> bindings = computeRepositoryServiceBindings();
        return serviceFactory.get().getRepositoryService(repository, () -> bindings);
    }

    @Override
    public final ArtifactService getArtifactService(ArtifactRepository repository) {
        checkConnectorValid();
        // Unlike the repository service, the bindings are only computed if and when the factory
        // invokes this supplier.
        return serviceFactory.get().getArtifactService(repository, () -> computeArtifactServiceBindings());
    }

    public final <S extends ContributedService> S getContributedService(ArtifactRepository repository,
            ContributedServiceProvider<S> serviceProvider) {
        checkConnectorValid();
        // The artifact service is obtained through getArtifactService, so the validity check is
        // repeated there.
        return serviceFactory.get().getContributedService(getArtifactService(repository), repository,
                serviceProvider);
    }

    @Override
    public Schema getRepositorySchema() {
        // The schema comes from whatever DefineRepositorySchemaOperation the subclass bound in
        // bindConnectorOperations, resolved through resolveBindingChecked.
        return performConnectorOperation(DefineRepositorySchemaOperation.class, connectorExecutionContext());
    }

    /**
     * Override this method to define the Configurator classes used by this connector
     * 
     * @return Configurator classes
     */
    protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
        return Collections.emptySet();
    }

    @Override
    public final Schema getArtifactHandleSchema() {
        return performConnectorOperation(DefineArtifactHandleSchemaOperation.class, connectorExecutionContext());
    }

    /**
     * Computed on the first getArtifactConnectorCapabilities call and reused for the life of the
     * connector.
     */
    private final Supplier<ArtifactConnectorCapabilities> connectorCapabilities = Suppliers
            .memoize(() -> createArtifactConnectorCapabilities());

    /**
     * Retrieve an {@link ArtifactConnectorCapabilities} that describes the capabilities supported by this connector.
     * 
     * @return {@link ArtifactConnectorCapabilities}
     */
    @Override
    public ArtifactConnectorCapabilities getArtifactConnectorCapabilities() {
        return connectorCapabilities.get();
    }

    private ArtifactConnectorCapabilities createArtifactConnectorCapabilities() {
        // Artifact service bindings go into the context so the capabilities operation can inspect
        // which artifact operations the subclass bound.
        Set<OperationBinding> artifactServiceBindings = computeArtifactServiceBindings();
        OperationExecutionContext context = connectorExecutionContext().put(artifactServiceBindings);
        // Resolves to DefaultArtifactConnectorCapabilitiesOperation unless the subclass bound its
        // own, since the connector binder registers that default.
        return performConnectorOperation(DefineArtifactConnectorCapabilitiesOperation.class, context);
    }

    /**
     * Bind any custom repository service operations
     * 
     * @param binder
     *            binder with which to bind operations.
     */
    public abstract void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder);

    /**
     * Bind any custom artifact service operations
     * 
     * @param binder
     *            binder with which to bind operations.
     */
    public abstract void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder);

    /**
     * Bind any custom artifact connector operations
     * 
     * @param binder
     *            binder with which to bind operations.
     */
    public abstract void bindConnectorOperations(ArtifactConnectorOperationBinder binder);

    /**
     * Bind any custom migration service operations
     * 
     * @param binder
     *            binder with which to bind operations.
     */
    public void bindMigrationServiceOperations(MigrationServiceOperationBinder binder) {
        // Subclasses may implement.
    }

    /**
     * Returns all valid options for a given field with respect to a given entity, e.g., an Artifact Repository.
     * 
     * @param entity
     *            the entity to which the field belongs
     * @param field
     *            find all values for this field
     * @return {@link Options} with a value specified for each valid option value.
     */
    @Blocking
    @Override
    public final Options listOptions(Entity entity, Field<?> field) {
        // Checks run in order: entity not null, entity is an ArtifactRepositoryBuilder, field not
        // null, field has options, field belongs to the builder's schema; the first failure
        // throws.
        Preconditions.checkNotNull(entity, "Must provide an entity");
        Preconditions.checkArgument(entity instanceof ArtifactRepositoryBuilder,
                "Entity type is not supported for getting options: %s, must provide an %s",
                entity.getClass().getSimpleName(), ArtifactRepositoryBuilder.class.getSimpleName());
        ArtifactRepositoryBuilder repository = (ArtifactRepositoryBuilder) entity;

        Preconditions.checkNotNull(field, "Must provide a field");
        Preconditions.checkArgument(field.hasOptions(), MessageFormat.format(
                "{0} does not have options. Field.hasOptions() must return true to get options.", field.logIdentity()));
        Preconditions.checkArgument(repository.getSchema().getFields().contains(field), MessageFormat
                .format("{0} is not a field on the provided repository.", field.logIdentity()));

        // A fresh collector per call means option bindings are recomputed each time and not cached
        // with the connector bindings.
        BindingCollector collector = new BindingCollector(conditionEvaluator.get());
        // The binder is created for this one field, and the subclass hook below receives it.
        ListFieldOptionsOperationBinder binder = new FilteredListFieldOptionsOperationBinder(collector, field);

        bindListFieldOptionsOperations(repository, binder);

        return listOptions(repository, field, collector.getBindings());
    }

    /**
     * Override this method to customize how to bind a ListFieldOptionsOperation op.
     * 
     * <p>
     * The binder that is passed in by default is a
     * {@link FilteredListFieldOptionsOperationBinder FilteredListFieldOptionsOperationBinder} created for the given
     * field.
     * </p>
     * 
     * @param binder
     *            binder with which to bind ListFieldOptionsOperation operations.
     */
    protected void bindListFieldOptionsOperations(ArtifactRepositoryBuilder repository,
            ListFieldOptionsOperationBinder binder) {
    }

    /**
     * Lists the options of the given field using the given bindings. Package protected so SDKs can access it.
     */
    Options listOptions(ArtifactRepositoryBuilder entity, Field<?> field, Set<OperationBinding> bindings) {
        // The context carries the builder as anchor entity, the field and this connector, and
        // names the SPI class being performed.
        OperationExecutionContext context = new OperationExecutionContext().anchorEntity(entity).put(field).put(this)
                .putOperation(ListFieldOptionsOperation.class);

        Class<? extends ListFieldOptionsOperation> listOptionsOperationClass = resolveListOptionsBinding(entity, field,
                bindings, context);
        // The handler receives the resolved implementation, the SPI class, the shared injector and
        // the context built above.
        return operationHandler.get().perform(listOptionsOperationClass, ListFieldOptionsOperation.class, getInjector(),
                context);
    }

    private Class<? extends ListFieldOptionsOperation> resolveListOptionsBinding(ArtifactRepositoryBuilder entity,
            Field<?> field, Set<OperationBinding> bindings, OperationExecutionContext context) {

        // evaluate binding conditions against the specific entity being built
        OperationConditionEvaluator conditionEvaluator = new OperationConditionEvaluator(injector.get(),
                entity.create());

        OperationBindingResolver resolver = new OperationBindingResolver(bindings, conditionEvaluator, context);

        Class<? extends ListFieldOptionsOperation> listOptionsOperationClass = resolver
                .resolveBinding(ListFieldOptionsOperation.class);
        // When no binding matches, this throws NullPointerException with a message naming the
        // field and entity.
        Preconditions.checkNotNull(listOptionsOperationClass,
                "Field %s does not have a ListFieldOptionsOperation bound for given Entity: %s", field.logIdentity(),
                entity);
        return listOptionsOperationClass;
    }

    public final ExceptionConverter getExceptionConverter() {
        // A subclass override returning null fails here with a NullPointerException before any
        // converter is fetched.
        Preconditions.checkNotNull(getExceptionConverterClass(),
                "getExceptionConverterClass must provide an ExceptionConverter class");
        // DefaultExceptionConverter is the default
        return exceptionConverter.get();
    }

    /**
     * Override and return an ExceptionConverter class to set up a custom implementation.
     */
    protected Class<? extends ExceptionConverter> getExceptionConverterClass() {
        // The injector binds ExceptionConverter to whatever class this returns, in operation
        // scope.
        return DefaultExceptionConverter.class;
    }

    @Override
    public List<ArtifactConnectorBranding> listBrandings() {
        // by default we provide the default branding, unless there are
        // overriding bindings
        if (hasBinding(ListConnectorBrandingsOperation.class)) {
            return performConnectorOperation(ListConnectorBrandingsOperation.class, connectorExecutionContext());
        }
        // With no brandings operation bound, the result is a one-element list holding
        // getDefaultBranding().
        return ImmutableList.of(getDefaultBranding());
    }

    @Override
    public List<ConnectorRequirement<?>> getUnsatisfiedRequirements() {
        if (hasBinding(ValidateConnectorOperation.class)) {
            // Validation runs with a new DefaultExceptionConverter in its context, not the
            // connector's configured converter, and without the connector itself.
            OperationExecutionContext context = new OperationExecutionContext().put(new DefaultExceptionConverter());
            return performConnectorOperation(ValidateConnectorOperation.class, context);
        }
        // A connector with no validation operation bound has no requirements, so it always passes
        // checkConnectorValid.
        return ImmutableList.of();
    }

    private void checkConnectorValid() throws UnsatisfiedConnectorRequirementsException {
        // once the connector has no unsatisfied requirements, it stays valid
        if (connectorIsValid.get()) {
            return;
        }

        // Until the flag is set, every call re-runs the validation operation.
        List<ConnectorRequirement<?>> requirements = getUnsatisfiedRequirements();
        if (requirements.size() > 0) {
            // The flag stays false, so the next service request validates again, for example after
            // resolveUnsatisfiedRequirement.
            throw new UnsatisfiedConnectorRequirementsException(requirements);
        }
        connectorIsValid.set(true);
    }

    @Override
    public <T> void resolveUnsatisfiedRequirement(ConnectorRequirement<T> requirement, T input) {
        Preconditions.checkNotNull(requirement, "Must provide a requirement");
        Preconditions.checkNotNull(input, "Must provide an input");

        // Without a validation binding this throws IllegalStateException; validation then runs
        // again, and a requirement not in its current result gives IllegalArgumentException.
        Preconditions.checkState(hasBinding(ValidateConnectorOperation.class),
                "The connector does not specify requirements");
        // if the given requirement isn't currently unsatisfied, throw an exception
        Preconditions.checkArgument(getUnsatisfiedRequirements().contains(requirement),
                "The given requirement is not unsatisfied: %s", requirement.getMessage());

        // Resolving does not set connectorIsValid; the next service request revalidates to find
        // out whether all requirements are now met.
        performResolveConnectorRequirementOperation(requirement, input);
    }

    <T> void performResolveConnectorRequirementOperation(ConnectorRequirement<T> requirement, T input) {
        // The requirement and input are wrapped together so the operation can read both from one
        // injected context object.
        ResolveConnectorRequirementOperationContext<T> context = new ResolveConnectorRequirementOperationContext<>(
                requirement, input);
        // the requirement context is bound under a wildcard type literal
        OperationExecutionContext operationContext = new OperationExecutionContext().put(new DefaultExceptionConverter())
                .put(new TypeLiteral<ResolveConnectorRequirementOperationContext<?>>() {
                }, context);

        // The same class serves both for looking up the binding and as the type bound in the
        // injector, and any result of the operation is discarded.
        operationHandler.get().perform(ResolveConnectorRequirementOperation.class, // class to retrieve bindings
                                                                                   // from
                ResolveConnectorRequirementOperation.class, // class to bind to injector
                getInjector(), // injector for operation
                operationContext);
    }

    @Override
    public final Set<Authenticator> listAuthenticators() {
        // A mutable copy is taken so the built-in authenticator can be added without touching the
        // registry's set.
        Set<Authenticator> authenticators = Sets.newHashSet(authenticatorRegistry.get().getAuthenticators());

        // always add the artifact service authenticator if it is default
        if (getDefaultAuthenticatorClass() == ArtifactServiceAuthenticator.class) {
            // A new ArtifactServiceAuthenticator built around this connector is added on every
            // call.
            authenticators.add(new ArtifactServiceAuthenticator(this));
        } else {
            // otherwise, ensure that the default authenticator is registered.
            // this prevents users from accidentally adding a new default but not
            // including it in the authenticator classes
            ensureDefaultAuthenticatorIsRegistered();
        }

        // Returned as an immutable set; its order follows the HashSet's and so is not defined.
        return ImmutableSet.copyOf(authenticators);
    }

    private void ensureDefaultAuthenticatorIsRegistered() {
        // Runs on each listAuthenticators call when a custom default is set, and fails with
        // IllegalStateException if getAuthenticatorClasses omits that class.
        if (!getAuthenticatorClasses().contains(getDefaultAuthenticatorClass())) {
            throw new IllegalStateException(
                    MessageFormat.format("Authenticator with id {0} needs to be contained in authenticator classes",
                            getDefaultAuthenticatorClass().getName()));
        }
    }

    @Override
    public final Authenticator getAuthenticatorById(String authenticatorId) {
        // Null and empty ids both fail here with IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(authenticatorId), "Must provide an id");

        // the connector kind is the id of the artifact service authenticator
        if (authenticatorId.equals(getKind())) {
            return new ArtifactServiceAuthenticator(this);
        }

        // Any id other than the connector kind goes to the registry; whatever it returns for an
        // unknown id is passed through unchanged.
        return authenticatorRegistry.get().getAuthenticator(authenticatorId);
    }

    @Override
    public final Authenticator getDefaultAuthenticator() {
        Class<? extends Authenticator> defaultAuthenticatorClass = getDefaultAuthenticatorClass();
        if (defaultAuthenticatorClass == ArtifactServiceAuthenticator.class) {
            return new ArtifactServiceAuthenticator(this);
        }
        // Picks the first listed authenticator that is an instance of the default class or a
        // subclass of it; because the set's order is undefined, which match wins is not fixed if
        // several match, and Optional.get throws NoSuchElementException if none does.
        return listAuthenticators().stream()
                .filter(authenticator -> defaultAuthenticatorClass.isAssignableFrom(authenticator.getClass()))
                .findFirst().get();
    }

    /**
     * Override this method to register Authenticator classes for a ArtifactConnector
     */
    public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
        // The default of no classes suits the built-in ArtifactServiceAuthenticator, which
        // listAuthenticators adds without registration.
        return Collections.emptySet();
    }

    /**
     * Override this method to define the default Authenticator class for a ArtifactConnector
     * 
     */
    protected Class<? extends Authenticator> getDefaultAuthenticatorClass() {
        return ArtifactServiceAuthenticator.class;
    }

    @Override
    public Set<StandardRepositoryCategory> listRepositoryCategories() {
        // A subclass may override
        return Collections.emptySet();
    }

    @Override
    public MigrationService getMigrationService() throws UnsatisfiedConnectorRequirementsException {
        checkConnectorValid();
        // Migration bindings are computed only if the factory invokes the supplier.
        return serviceFactory.get().getMigrationService(() -> computeMigrationServiceBindings());
    }

    private OperationExecutionContext connectorExecutionContext() {
        // Each call returns a new context holding only this connector, so
        // performConnectorOperation's putOperation cannot leak between calls.
        return new OperationExecutionContext().put(this);
    }

    private Set<OperationBinding> computeMigrationServiceBindings() {
        // Each of these collector methods builds a fresh collector on the shared evaluator and
        // runs the subclass callback again on every call.
        BindingCollector collector = new BindingCollector(conditionEvaluator.get());
        // The migration binder is the default implementation, which hands the collector to
        // bindMigrationServiceOperations.
        MigrationServiceOperationBinder serviceBinder = new DefaultMigrationServiceOperationBinder(collector);
        bindMigrationServiceOperations(serviceBinder);
        return collector.getBindings();
    }

    private Set<OperationBinding> computeRepositoryServiceBindings() {
        BindingCollector collector = new BindingCollector(conditionEvaluator.get());
        RepositoryServiceOperationBinder serviceBinder = new RepositoryServiceOperationBinder(collector);
        bindRepositoryServiceOperations(serviceBinder);
        return collector.getBindings();
    }

    private Set<OperationBinding> computeArtifactServiceBindings() {
        BindingCollector collector = new BindingCollector(conditionEvaluator.get());
        ArtifactServiceOperationBinder serviceBinder = new ArtifactServiceOperationBinder(collector);
        bindArtifactServiceOperations(serviceBinder);
        return collector.getBindings();
    }

    private Set<OperationBinding> createConnectorOperationBindings() {
        BindingCollector collector = new BindingCollector(conditionEvaluator.get());
        // The binder's constructor registers the default capabilities binding before
        // bindConnectorOperations runs.
        ArtifactConnectorOperationBinder connectorBinder = new ArtifactConnectorOperationBinder(collector);
        bindConnectorOperations(connectorBinder);
        return collector.getBindings();
    }

    private Injector createConnectorInjector() {
        // An injected environment takes precedence; otherwise ConnectorEnvironment.createDefault()
        // supplies one.
        ConnectorEnvironment env = MoreObjects.firstNonNull(environment, ConnectorEnvironment.createDefault());

        // All four modules go into one injector, so Guice refuses to create it if two of them bind
        // the same key.
        return Guice.createInjector(env.asModule(), // allow the user to specify a connector environment to allow for
                                                    // configuration of how connector dependencies
                                                    // are satisfied
                new ConnectorModule(this), // base configuration for any connector implementation
                new ConfiguratorModule(getConfiguratorClasses()), // allow any custom configurator classes
                createExceptionConverterModule());
    }

    private AbstractModule createExceptionConverterModule() {
        return new AbstractModule() {

            @Override
            protected void configure() {
                // getExceptionConverterClass is read when the injector is configured, so
                // overriding it after the injector exists has no effect on this binding.
                bind(ExceptionConverter.class).to(getExceptionConverterClass()).in(SdkScopes.OPERATION);
            }
        };
    }

    private Injector getInjector() {
        return injector.get();
    }

    private <T> Supplier<T> suppliedFromInjector(Class<T> dependency) {
        // Each supplier fetches its instance once and returns that same object on later gets.
        return Suppliers.memoize(() -> getInjector().getInstance(dependency));
    }

    private <O extends Operation<T>, T> T performConnectorOperation(Class<O> spiClass,
            OperationExecutionContext context) {
        // The caller's context is changed in place to name the SPI class, and that same context
        // then goes to both the resolver and the handler.
        context.putOperation(spiClass);
        Class<? extends O> binding = resolveBinding(spiClass, context);
        OperationHandler handler = operationHandler.get();
        return handler.perform(binding, spiClass, getInjector(), context);
    }

    private <O extends Operation<T>, T> Class<? extends O> resolveBinding(Class<O> spiClass,
            OperationExecutionContext context) {
        // Resolution uses the memoized connector bindings, so changes in what
        // bindConnectorOperations would bind after the first use are not seen.
        OperationBindingResolver bindingResolver = new OperationBindingResolver(connectorBindings.get(),
                conditionEvaluator.get(), context);
        return bindingResolver.resolveBindingChecked(spiClass);
    }

    private boolean hasBinding(Class<? extends Operation<?>> spiClass) {
        OperationBindingResolver bindingResolver = new OperationBindingResolver(connectorBindings.get(),
                conditionEvaluator.get(), new OperationExecutionContext().putOperation(spiClass));
        // A null from resolveBinding means no binding matched, and no exception is raised.
        return bindingResolver.resolveBinding(spiClass) != null;
    }
}
