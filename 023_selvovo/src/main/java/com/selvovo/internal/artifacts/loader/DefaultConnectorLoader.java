/*
 * Discovers connector classes through a set of locators and instantiates each with Guice. Each
 * loadConnectors call clears earlier failures and adds a locator for the thread's context class
 * loader if none is registered yet. It then asks every locator for "services/" plus the connector
 * interface's name. Each matching resource holds a class name, which is loaded through the same
 * locator and built by an injector that binds ConnectorLocator to that locator. Failures are
 * recorded instead of thrown, and failed entries are dropped from the result.
 */
package com.selvovo.internal.artifacts.loader;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;
import com.google.common.io.Resources;
import com.google.inject.AbstractModule;
import com.google.inject.ConfigurationException;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.ProvisionException;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.internal.artifacts.modules.ConnectorModule;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Finds resources that designate connectors. Then, happily instantiates them.
 */
public class DefaultConnectorLoader implements ConnectorLoader {

    /**
     * Turns one resource URL into a connector, mapping read, load and injection errors to a
     * recorded failure plus a null result.
     */
    private class LoadConnectorFunction implements Function<URL, ArtifactConnector> {
        private final ConnectorLocator locator;

        public LoadConnectorFunction(ConnectorLocator locator) {
            this.locator = locator;
        }

        @Override
        public @Nullable ArtifactConnector apply(@Nullable URL input) {
            try {
                // The whole resource content is read as UTF-8, trimmed of surrounding whitespace,
                // and taken as one class name.
                String klassName = Resources.toString(input, Charsets.UTF_8).trim();
                return loadConnector(klassName);
            } catch (IOException | ConfigurationException | ProvisionException | ClassNotFoundException | LinkageError e) {
                // Returning null lets the transform continue with later resources; the null is
                // filtered out at the end of loadConnectors.
                addFailure(e, locator);
                return null;
            }
        }

        private ArtifactConnector loadConnector(String klassName) throws ClassNotFoundException,
                ConfigurationException, ProvisionException {
            // A new injector is built for every class, so each connector gets a module fresh from
            // the provider and a binding to its own locator.
            Injector injector = Guice.createInjector(connectorModuleProvider.get(), new AbstractModule() {
                @Override
                protected void configure() {
                    bind(ConnectorLocator.class).toInstance(locator);
                }
            });
            Class<?> klass = locator.loadClass(klassName);
            ArtifactConnector artifactConnector = (ArtifactConnector) injector.getInstance(klass);
            return artifactConnector;
        }
    }

    /**
     * Cleared at the start of each loadConnectors, so it holds only failures from the latest call
     * plus any added through addFailure since then.
     */
    private final Set<ConnectorLoaderFailure> failures = new HashSet<>();
    /**
     * Filled either by maybeInit on first use or ahead of time through addClassLoader and
     * addLocator.
     */
    private final Set<ConnectorLocator> locators = new HashSet<>();
    private final Provider<ConnectorModule> connectorModuleProvider;

    @Inject
    public DefaultConnectorLoader(Provider<ConnectorModule> connectorModuleProvider) {
        this.connectorModuleProvider = checkNotNull(connectorModuleProvider);
    }

    protected void init() {
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        // A thread with no context class loader makes the first load fail with an
        // IllegalStateException.
        checkState(contextLoader != null, DefaultConnectorLoader.class.getName() + " requires a context classloader to be set.");
        addClassLoader(checkNotNull(contextLoader));
    }

    @Override
    public Set<ArtifactConnector> loadConnectors() {
        resetErrorState();
        // Locators registered through addLocator or addClassLoader before the first call keep the
        // context class loader from being added.
        maybeInit();

        Set<ArtifactConnector> connectors = new HashSet<>();
        for (ConnectorLocator locator : getResourceLocators()) {
            Set<ArtifactConnector> newConnectors = loadConnectors(locator);
            connectors.addAll(newConnectors);
        }
        // Each failed resource put a null into the set, and ImmutableSet rejects nulls, so
        // Predicates.notNull must remove them first.
        return ImmutableSet.copyOf(FluentIterable.from(connectors).filter(Predicates.notNull()));
    }

    private void maybeInit() {
        synchronized (this) {
            // The check and init run under this loader's lock, so two concurrent first calls add
            // the context loader locator only once.
            if (getResourceLocators().isEmpty()) {
                init();
            }
        }
    }

    @VisibleForTesting
    void addClassLoader(ClassLoader loader) {
        checkNotNull(loader);
        locators.add(new ClassLoaderConnectorLocator(loader));
    }

    protected void addLocator(ConnectorLocator locator) {
        checkNotNull(locator);
        locators.add(locator);
    }

    @Override
    public Set<ConnectorLoaderFailure> getFailures() {
        return failures;
    }

    @VisibleForTesting
    Set<ArtifactConnector> loadConnectors(ConnectorLocator locator) {
        // look for resources that name the connector classes to load
        Enumeration<URL> resources = findResourceFiles(locator);

        Iterator<ArtifactConnector> connectorsIterator = Iterators.transform(Iterators.forEnumeration(resources),
                new LoadConnectorFunction(locator));

        // We need to consume this iterator to trigger function application
        Set<ArtifactConnector> connectors = new HashSet<>();
        while (connectorsIterator.hasNext()) {
            connectors.add(connectorsIterator.next());
        }
        return connectors;
    }

    private Enumeration<URL> findResourceFiles(ConnectorLocator locator) {
        try {
            // Looks up "services/com.selvovo.artifacts.ArtifactConnector" through the locator.
            return locator.getResources("services/" + ArtifactConnector.class.getName());
        } catch (IOException e) {
            addFailure(e, locator);
            // An unreadable locator yields an empty enumeration, so loading carries on with the
            // remaining locators.
            return Iterators.asEnumeration(Iterators.<URL> emptyIterator());
        }
    }

    @VisibleForTesting
    boolean addFailure(Throwable e, ConnectorLocator locator) {
        // ConnectorLoaderFailure does not override equals, so every call adds a distinct entry and
        // returns true.
        return failures.add(new ConnectorLoaderFailure(e, locator));
    }

    @VisibleForTesting
    Set<ConnectorLocator> getResourceLocators() {
        return locators;
    }

    private final void resetErrorState() {
        failures.clear();
    }
}
