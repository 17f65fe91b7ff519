/*
 * Adapts a class loader to the locator interface. Resource and class lookups go straight to the
 * loader; there is no backing directory, so getDirectory returns null and refresh has nothing to
 * reload.
 */
package com.selvovo.internal.artifacts.instantiator;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.jdt.annotation.Nullable;

public class ClassLoaderSpiClassLocator implements SpiClassLocator {

	private final ClassLoader classLoader;

	public ClassLoaderSpiClassLocator(ClassLoader classLoader) {
		this.classLoader = Preconditions.checkNotNull(classLoader);
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	@Override
	public Enumeration<URL> getResources(final String location) throws IOException {
		return classLoader.getResources(location);
	}

	@Override
	public Class<?> loadClass(final String klassName) throws ClassNotFoundException {
		return classLoader.loadClass(klassName);
	}

	@Override
	public String toString() {
		// Delegated so the locator prints as the loader it wraps.
		return classLoader.toString();
	}

	@Override
	@Nullable
	public File getDirectory() {
		return null;
	}

	@Override
	public void refresh() {
		// no op
	}
}
