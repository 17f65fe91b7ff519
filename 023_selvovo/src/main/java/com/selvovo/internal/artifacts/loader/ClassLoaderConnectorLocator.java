/*
 * Adapts a ClassLoader to the ConnectorLocator interface by forwarding resource and class lookups
 * to it. A class loader has no backing directory and nothing here to reload, so getDirectory
 * returns null and refresh does nothing.
 */
package com.selvovo.internal.artifacts.loader;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link ConnectorLocator} that uses a {@link ClassLoader} as a resource and class location source.
 */
class ClassLoaderConnectorLocator implements ConnectorLocator {

    private final ClassLoader classLoader;

    ClassLoaderConnectorLocator(ClassLoader classLoader) {
        this.classLoader = checkNotNull(classLoader);
    }

    @VisibleForTesting
    ClassLoader getClassLoader() {
        return classLoader;
    }

    /* (non-Javadoc)
     * @see com.selvovo.internal.artifacts.loader.ConnectorLocator#getResources(java.lang.String)
     */
    @Override
    public Enumeration<URL> getResources(String location) throws IOException {
        // Results follow the wrapped loader's own rules; a ChildFirstConnectorClassLoader, for
        // example, returns only resources on its own URLs.
        return classLoader.getResources(location);
    }

    /* (non-Javadoc)
     * @see com.selvovo.internal.artifacts.loader.ConnectorLocator#loadClass(java.lang.String)
     */
    @Override
    public Class<?> loadClass(String klassName) throws ClassNotFoundException {
        return classLoader.loadClass(klassName);
    }

    @Override
    public String toString() {
        // ConnectorLoaderFailure.toString includes its source locator, so this string is what
        // identifies the class loader in failure messages.
        return classLoader.toString();
    }

    /* (non-Javadoc)
     * @see com.selvovo.internal.artifacts.loader.ConnectorLocator#getDirectory()
     */
    @Override
    @Nullable
    public File getDirectory() {
        // Callers must handle null here, since this locator is not tied to any directory.
        return null;
    }

    /* (non-Javadoc)
     * @see com.selvovo.internal.artifacts.loader.ConnectorLocator#refresh()
     */
    @Override
    public void refresh() {
        // no-op
    }
}
