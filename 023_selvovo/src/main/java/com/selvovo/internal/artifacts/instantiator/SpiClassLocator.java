/*
 * Abstracts an SPI class source: resource lookup, loading classes by name, an optional directory,
 * and a refresh hook.
 */
package com.selvovo.internal.artifacts.instantiator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.jdt.annotation.Nullable;

public interface SpiClassLocator {

	public Enumeration<URL> getResources(final String resource) throws IOException;

	public Class<?> loadClass(String className) throws ClassNotFoundException;

	@Nullable
	public File getDirectory();

	public void refresh();

}
