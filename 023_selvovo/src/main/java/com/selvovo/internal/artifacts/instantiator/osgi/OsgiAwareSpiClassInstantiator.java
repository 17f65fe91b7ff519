/*
 * Extends the default SPI instantiator so that init registers one class locator per installed
 * bundle, leaving out uninstalled, fragment and system bundles. Each locator answers resource
 * lookups from its bundle's own entries and loads classes through that bundle. Bundle discovery
 * goes through artifactsOsgi(), which starts the artifact bundle if it is not already active.
 */
package com.selvovo.internal.artifacts.instantiator.osgi;

import com.selvovo.internal.artifacts.instantiator.DefaultSpiClassInstantiator;
import com.selvovo.internal.artifacts.instantiator.SpiClassLocator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * OSGi aware. Locates classes in each of the installed OSGi bundles other than the system bundle.
 *
 * @param <T>
 *            the type of the instance to instantiate.
 */
public class OsgiAwareSpiClassInstantiator<T> extends DefaultSpiClassInstantiator<T> {

    static class BundleClassLocator implements SpiClassLocator {

        private final Bundle bundle;

        public BundleClassLocator(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public Enumeration<URL> getResources(String location) throws IOException {
            Enumeration<URL> entries = findBundleEntries(location);
            if (entries == null) {
                // Callers get an empty enumeration instead of null when neither path matches.
                return Collections.emptyEnumeration();
            } else {
                return entries;
            }

        }

        @Nullable
        private Enumeration<URL> findBundleEntries(String location) {
            // findEntries searches only the bundle root, not recursively, with location as the
            // file pattern; when nothing matches, the same pattern is tried again under bin/.
            Enumeration<URL> entries = bundle.findEntries("/", location, false);
            if (entries == null) {
                entries = bundle.findEntries("/", "bin/" + location, false);
            }
            return entries;
        }

        @Override
        public Class<?> loadClass(String klassName) throws ClassNotFoundException {
            return bundle.loadClass(klassName);
        }

        @Override
        public String toString() {
            return bundle.getSymbolicName();
        }

        @Override
        public void refresh() {
            // No-op
        }

        @Override
        @Nullable
        public File getDirectory() {
            // A bundle has no backing directory here, so null is returned.
            return null;
        }

    }

    @Inject
    public OsgiAwareSpiClassInstantiator(Provider<? extends com.google.inject.Module> moduleProvider,
            Class<T> typeToLoad) {
        super(moduleProvider, typeToLoad);
    }

    @Override
    public void init() {
        // Each call adds a fresh set of locators, one for each bundle that getCommonBundles
        // returns.
        for (Bundle bundle : artifactsOsgi().getCommonBundles()) {
            addLocator(new BundleClassLocator(bundle));
        }
    }

    /**
     * A new ArtifactsOsgi is created on every call; it reads the static artifact bundle and keeps
     * no state of its own.
     */
    ArtifactsOsgi artifactsOsgi() {
        return new ArtifactsOsgi();
    }

}
