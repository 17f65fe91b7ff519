package com.selvovo.internal.artifacts.loader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides a way to find and load resources and classes. An interface is used here to facilitate hosting classes loaded
 * from a different classloader than the one that hosts the {@link DefaultConnectorLoader} class.
 */
public interface ConnectorLocator {

    /**
     * Finds every resource at the given location that this locator can see.
     */
    Enumeration<URL> getResources(String location) throws IOException;

    Class<?> loadClass(String klassName) throws ClassNotFoundException;

    /**
     * Returns null when no directory backs the locator, as with ClassLoaderConnectorLocator.
     */
    @Nullable File getDirectory();

    /**
     * Prepares this locator for an upcoming call to {@link #getResources(String)} or {@link #loadClass(String)}. For
     * example, if it makes sense to update a backing classloader, now is the time to do so.
     */
    void refresh();

}
