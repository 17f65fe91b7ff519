/*
 * Configures the Guice bindings one connector needs. It maps the repository and operation scope
 * annotations, binds the given connector instance, and binds each per-operation and per-conversion
 * input to a placeholder provider that fails unless the value was seeded into the active scope.
 * Session state such as authentication state, repository state and metrics lives in the repository
 * scope, so one value per repository is shared across operations; the providers that read it live
 * in the operation scope. Configuration, conversion services and the operation handler are
 * singletons for the injector. Nothing here enters a scope: callers must enter the operation or
 * value-conversion scope and seed parameters before resolving anything bound to them.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.inject.Provider;
import com.google.inject.Scope;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.annotations.OperationScoped;
import com.selvovo.artifacts.annotations.RepositoryScoped;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.concurrency.OperationConcurrencyConfiguration;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.operation.DefaultOperationMetrics;
import com.selvovo.internal.artifacts.operation.OperationHandler;
import com.selvovo.internal.artifacts.operation.OperationMetrics;
import com.selvovo.internal.artifacts.operation.OperationMetricsProvider;
import com.selvovo.internal.artifacts.operation.OperationResources;
import com.selvovo.internal.artifacts.spi.CachingServiceFactory;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;
import com.selvovo.internal.artifacts.spi.PersonSearchFilter;
import com.selvovo.internal.artifacts.spi.ResolveConnectorRequirementOperationContext;
import com.selvovo.internal.artifacts.spi.conversion.DefaultConversions;
import com.selvovo.internal.artifacts.spi.conversion.DefaultValueConversionConfiguration;
import com.selvovo.internal.artifacts.spi.conversion.EntityBuilderProviderModule;
import com.selvovo.internal.artifacts.spi.conversion.ValueConversionTargetEntity;
import com.selvovo.internal.artifacts.spi.conversion.ValueConversionTargetField;
import com.selvovo.internal.artifacts.spi.conversion.converters.DefaultConverterTypeProvider;
import com.selvovo.internal.artifacts.state.DefaultArtifactSchemaScopeStateProvider;
import com.selvovo.internal.artifacts.state.DefaultAuthenticationStateProvider;
import com.selvovo.internal.artifacts.state.DefaultRepositoryStateProvider;
import com.selvovo.internal.artifacts.state.ServiceBasedRepositoryStateProvider;
import com.selvovo.internal.artifacts.throttling.DefaultRequestThrottle;
import com.selvovo.internal.artifacts.throttling.RequestThrottle;

import java.text.MessageFormat;
import java.util.Set;

public class ConnectorModule extends AbstractArtifactsModule {

    /**
     * Every injection of ArtifactConnector and AbstractArtifactConnector receives this object; it
     * is bound as an instance, so Guice never constructs it.
     */
    private final ArtifactConnector connector;

    /**
     * 
     * @param connector
     *            a fully constructed connector
     */
    public ConnectorModule(ArtifactConnector connector) {
        this.connector = connector;
    }

    @Override
    protected void configure() {
        bindScopes();

        bindConnector();

        bindOperationParameters();
        bindSessionState();

        // Bound without a target, so Guice builds OperationConcurrencyConfiguration itself, and
        // the singleton scope shares that one instance with every operation of this injector.
        bind(OperationConcurrencyConfiguration.class).in(Scopes.SINGLETON);

        installValueConversionBindings();
    }

    private void bindSessionState() {
        // The placeholder throws AuthenticationStateExpiredException whenever the repository scope
        // has no cached entry for the active repository. Guava's cache keeps nothing from a failed
        // load, so each lookup runs the placeholder again and fails again.
        bind(AuthenticationState.class).toProvider(authenticationStatePlaceholder()).in(SdkScopes.REPOSITORY);

        // Each entered operation scope creates its own provider instance on first use and drops it
        // on exit.
        bind(AuthenticationStateProvider.class).to(DefaultAuthenticationStateProvider.class).in(SdkScopes.OPERATION);
        // Repository state is built once per repository by ServiceBasedRepositoryStateProvider,
        // then reused by later operations on that repository until RepositoryScope.invalidate
        // removes it.
        bind(RepositoryState.class).toProvider(ServiceBasedRepositoryStateProvider.class).in(SdkScopes.REPOSITORY);

        bind(RepositoryStateProvider.class).to(DefaultRepositoryStateProvider.class).in(SdkScopes.OPERATION);

        bind(ArtifactSchemaScopeStateProvider.class).to(DefaultArtifactSchemaScopeStateProvider.class)
                .in(SdkScopes.OPERATION);

        // Metrics accumulate per repository, while the OperationMetricsProvider on the next line
        // is created fresh inside each operation scope.
        bind(OperationMetrics.class).to(DefaultOperationMetrics.class).in(SdkScopes.REPOSITORY);
        bind(OperationMetricsProvider.class).in(SdkScopes.OPERATION);
        bind(CachingServiceFactory.class).in(Scopes.SINGLETON);
        // This binding gives no scope, so any scope comes from annotations on
        // DefaultRequestThrottle; without one, each injection gets a new throttle.
        bind(RequestThrottle.class).to(DefaultRequestThrottle.class);
    }

    private void bindConnector() {
        bindInstance(ArtifactConnector.class, connector);
        // The connector must also be an AbstractArtifactConnector; any other implementation makes
        // this cast throw ClassCastException while the module is configured.
        bindInstance(AbstractArtifactConnector.class, (AbstractArtifactConnector) connector);
    }

    private void bindScopes() {
        // Maps the annotations to the same scope objects that the explicit bindings use, so
        // annotated classes and bound keys share one cache per scope.
        bindScope(RepositoryScoped.class, SdkScopes.REPOSITORY);
        bindScope(OperationScoped.class, SdkScopes.OPERATION);
    }

    private void bindOperationParameters() {
        // One OperationHandler per injector, built by OperationHandlerProvider with trace, metrics
        // and cache stages.
        bind(OperationHandler.class).toProvider(OperationHandlerProvider.class).in(Scopes.SINGLETON);
        // Guice creates OperationResources on first request inside an operation scope and keeps it
        // for the rest of that block. A nested enter starts a fresh map and so a fresh instance.
        bind(OperationResources.class).in(SdkScopes.OPERATION);
        // None of the types below has a real provider. Each must be seeded into the operation
        // scope before injection, or the placeholder throws IllegalStateException naming the type
        // and the scope.
        bindOperationParameter(Artifact.class);
        bindOperationParameter(ArtifactDelta.class);
        bindOperationParameter(ArtifactFieldProfile.class);
        bindOperationParameter(ArtifactHandle.class);
        bindOperationParameter(ArtifactRepository.class);
        bindOperationParameter(ArtifactSchemaScope.class);
        bindOperationParameter(ArtifactService.class);
        bindOperationParameter(Attachment.class);
        bindOperationParameter(ContainerLink.class);
        bindOperationParameter(ContentSink.class);
        bindOperationParameter(ContentSource.class);
        bindOperationParameter(DefaultArtifactService.class);
        bindOperationParameter(Entity.class);
        bindOperationParameter(PartialArtifactVisitor.class);
        bindOperationParameter(PersonHandle.class);
        bindOperationParameter(PersonHandleVisitor.class);
        bindOperationParameter(PersonSearchFilter.class);
        bindOperationParameter(PersonSearchScope.class);
        bindOperationParameter(SearchDefinition.class);
        bindOperationParameter(SearchType.class);
        bindOperationParameter(TransitionDelta.class);
        bindOperationParameter(BindingCollector.class);

        // Bind Star-typed things via type literals
        bindOperationParameter(new TypeLiteral<Operation<?>>() {
        });
        // Wildcard generic types cannot be named with a Class literal, so these use TypeLiteral
        // keys. A seed must use the same key, e.g. Key.get(new TypeLiteral<Field<?>>() {}), or the
        // lookup will not find it.
        bindOperationParameter(new TypeLiteral<Field<?>>() {
        });
        bindOperationParameter(new TypeLiteral<ResolveConnectorRequirementOperationContext<?>>() {
        });
        bindOperationParameter(new TypeLiteral<Set<OperationBinding>>() {
        });
    }

    private void installValueConversionBindings() {
        bind(Conversions.class).to(DefaultConversions.class).in(Scopes.SINGLETON);

        /* Bind Value conversions */
        bindValueConversionParameter(ValueConversionTargetEntity.class);
        // Conversion targets use their own scope object, so seeding VALUE_CONVERSION leaves the
        // surrounding operation scope's values unchanged.
        bindValueConversionParameter(ValueConversionTargetField.class);

        bind(ValueConversionConfiguration.class).to(DefaultValueConversionConfiguration.class).in(Scopes.SINGLETON);
        bind(DefaultConverterTypeProvider.class).in(Scopes.SINGLETON);

        install(new EntityBuilderProviderModule());
    }

    private void bindValueConversionParameter(Class<?> klass) {
        bindDynamicParameter(klass, SdkScopes.VALUE_CONVERSION);
    }

    private void bindOperationParameter(Class<?> klass) {
        bindDynamicParameter(klass, SdkScopes.OPERATION);
    }

    private <T> void bindOperationParameter(TypeLiteral<T> type) {
        // The key text is the TypeLiteral's toString, such as
        // com.selvovo.artifacts.schema.Field<?>, and it appears only in the failure message.
        Provider<T> placeholderProvider = ConnectorModule.<T> placeholderProvider(type.toString(),
                SdkScopes.OPERATION);
        bind(type).toProvider(placeholderProvider).in(SdkScopes.OPERATION);
    }

    private <T> void bindDynamicParameter(Class<T> klass, Scope scope) {
        // Class.toString adds a "class " or "interface " prefix, so a failure reads like "Unable
        // to acquire value for interface …, was not provided in scope SdkScopes.OPERATION". The
        // scope part is the label that ReentrantThreadLocalScope.toString returns.
        Provider<T> placeholderProvider = ConnectorModule.<T> placeholderProvider(klass.toString(), scope);
        // The scope looks in its seeded map first and calls this provider only when the key was
        // never seeded for the current block.
        bind(klass).toProvider(placeholderProvider).in(scope);
    }

    public static <T> Provider<T> placeholderProvider(String key, Scope scope) {
        return new Provider<T>() {
            @Override
            public T get() {
                // Thrown on every call. Because the scope stores nothing for a failed get, a later
                // seed of the same key still succeeds.
                throw new IllegalStateException(MessageFormat.format(
                        "Unable to acquire value for {0}, was not provided in scope {1}", key, scope));
            }
        };
    }

    private Provider<? extends AuthenticationState> authenticationStatePlaceholder() {
        return () -> {
            throw new AuthenticationStateExpiredException();
        };
    }
}
