/*
 * Builds and holds, keyed by id, the authenticators available to one connector. Construction first
 * creates the connector's own authenticator classes through a Guice injector. Only if the
 * connector's capabilities support distinct authentication does it append every instance that a
 * global AuthenticatorInstantiator produces. Instantiation failures of that instantiator are
 * logged, not thrown, while a repeated id aborts construction. Lookups fail fast on empty or
 * unknown ids. The map is filled only by the constructor.
 */
package com.selvovo.internal.artifacts.authentication;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.internal.artifacts.instantiator.authentication.AuthenticatorInstantiator;
import com.selvovo.internal.artifacts.instantiator.authentication.AuthenticatorInstantiatorModule;
import com.selvovo.metrics.MetricsService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticatorRegistry {

    /**
     * The one injector used both to create the connector's authenticator classes and to obtain the
     * global instantiator.
     */
    private final Injector injector;

    public static AuthenticatorRegistry newRegistry(MetricsService metricsService, AbstractArtifactConnector connector) {
        return new AuthenticatorRegistry(metricsService, connector);
    }

    /**
     * Keys are the ids reported by the authenticators themselves.
     */
    private final Map<String, Authenticator> authenticatorsById = new HashMap<>();

    @Inject
    AuthenticatorRegistry(MetricsService metricsService, AbstractArtifactConnector connector) {
        this(metricsService, connector, LoggerFactory.getLogger(AuthenticatorRegistry.class));
    }

    AuthenticatorRegistry(MetricsService metricsService, AbstractArtifactConnector connector,
            Logger logger) {
        // On this path each registry gets its own new injector, built from an
        // AuthenticatorInstantiatorModule for the given metrics service.
        this(metricsService, connector, logger,
                Guice.createInjector(new AuthenticatorInstantiatorModule(metricsService)));
    }

    AuthenticatorRegistry(MetricsService metricsService, AbstractArtifactConnector connector, Logger logger,
            Injector injector) {
        // The injector is stored before loading starts, because loadConnectorAuthenticators reads
        // this field.
        this.injector = checkNotNull(injector, "Must provide an injector");
        checkNotNull(metricsService, "Must provide a metricsService");
        checkNotNull(connector, "Must provide a connector");
        // Connector authenticators come first in the list, so a global one with the same id
        // triggers the duplicate error instead of replacing it.
        for (Authenticator authenticator : loadAuthenticators(metricsService, connector, logger)) {
            // The check must run before put, or a second authenticator with the same id would
            // silently overwrite the first.
            checkForDuplicates(authenticator);
            authenticatorsById.put(authenticator.getId(), authenticator);
        }
    }

    private List<Authenticator> loadAuthenticators(MetricsService metricsService, AbstractArtifactConnector connector,
            Logger logger) {
        // @formatter:off
        List<Authenticator> authenticators = loadConnectorAuthenticators(connector);
        boolean supportsDistinctAuthentication = connector.getArtifactConnectorCapabilities()
                .supportsDistinctAuthentication();
        if (supportsDistinctAuthentication) {
            // Global authenticators are added after the connector's own ones.
            authenticators.addAll(loadGlobalAuthenticators(metricsService, logger));
        }
        return authenticators;
        // @formatter:on
    }

    private List<Authenticator> loadGlobalAuthenticators(MetricsService metricsService, Logger logger) {
        // @formatter:off
        AuthenticatorInstantiator instantiator = createInstantiator(metricsService);
        // Successfully created instances are kept even when some fail, and each failure's cause is
        // logged as an error.
        List<Authenticator> instances = Lists.newArrayList(instantiator.instantiateAllInstances());
        instantiator.getFailures()
                .forEach(failure -> logger.error("Authenticator instantiation failure", failure.getCause()));
        return instances;
        // @formatter:on
    }

    private List<Authenticator> loadConnectorAuthenticators(AbstractArtifactConnector connector) {
        // @formatter:off
        checkArgument(connector != null, "Must provide authenticatorTypes");
        // Each class the connector lists is created by the injector, so every one must be
        // constructible by Guice.
        return connector.getAuthenticatorClasses()
                .stream()
                .map(type -> injector.getInstance(type))
                .collect(Collectors.toList());
        // @formatter:on
    }

    AuthenticatorInstantiator createInstantiator(MetricsService metricsService) {
        // The instantiator comes from the same injector that creates the connector's classes.
        return injector.getInstance(AuthenticatorInstantiator.class);
    }

    private void checkForDuplicates(Authenticator authenticator) {
        // Throws IllegalStateException with the clashing id when it is already registered.
        if (authenticatorsById.containsKey(authenticator.getId())) {
            throw new IllegalStateException(
                    MessageFormat.format("Found multiple authenticators with id \"{0}\"", authenticator.getId()));
        }
    }

    public Authenticator getAuthenticator(String id) {
        // Null or empty ids are rejected with IllegalArgumentException before the lookup. An id
        // with no entry also throws IllegalArgumentException instead of returning null.
        checkArgument(!Strings.isNullOrEmpty(id), "Must provide an id");
        Authenticator authenticator = authenticatorsById.get(id);
        if (authenticator == null) {
            throw new IllegalArgumentException(MessageFormat.format("No authenticator found with id \"{0}\"", id));
        }
        return authenticator;
    }

    public Set<Authenticator> getAuthenticators() {
        List<Authenticator> authenticators = new ArrayList<>(authenticatorsById.values());
        // The result is an immutable copy, so callers cannot change the registry through it.
        return ImmutableSet.copyOf(authenticators);
    }

}
