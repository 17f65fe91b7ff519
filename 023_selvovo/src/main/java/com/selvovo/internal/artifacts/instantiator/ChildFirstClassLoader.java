/*
 * Class loader that searches its own URLs before its parent. Names under the listed package
 * prefixes are never defined here and always come from the parent, so code loaded here shares
 * those types with the host.
 */
package com.selvovo.internal.artifacts.instantiator;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ChildFirstClassLoader extends URLClassLoader {

	/**
	 * Matched as plain prefixes of the full class name; for example, com.selvovo.artifacts.Entity
	 * starts with "com.selvovo.artifacts." and is loaded from the parent.
	 */
	private static final List<String> FILTERED_PACKAGE_NAME_PREFIXES = ImmutableList.of("java.", "javax.", "org.w3c.",
			"org.xml.", "org.apache.log4j.", "org.slf4j.", "com.selvovo.artifacts.", "com.selvovo.internal.artifacts.",
			"org.eclipse.mylyn.");

	static {
		// Lets different class names load concurrently, each guarded by its own
		// getClassLoadingLock object instead of the whole loader.
		registerAsParallelCapable();
	}

	public ChildFirstClassLoader(URL[] urls, ClassLoader parent) {
		super(Preconditions.checkNotNull(urls), Preconditions.checkNotNull(parent));
	}

	/**
	 * Widened to public so URLs can be added after construction.
	 */
	@Override
	public void addURL(@Nullable URL url) {
		super.addURL(url);
	}

	@Override
	public Enumeration<URL> getResources(@Nullable String name) throws IOException {
		// Only this loader's URLs are searched; resources of the parent are never returned.
		return findResources(name);
	}

	@Override
	protected Class<?> loadClass(@Nullable String name, boolean resolve) throws ClassNotFoundException {
		Preconditions.checkNotNull(name);
		// First, check if the class has already been loaded
		synchronized (getClassLoadingLock(name)) {
			Class<?> clazz = findLoadedClass(name);

			if (clazz == null) {
				try {
					// Own URLs come first; a filtered name makes findClass throw, which falls
					// through to the parent.
					clazz = findClass(name);
				} catch (ClassNotFoundException e) {
					try {
						clazz = Preconditions.checkNotNull(getParent()).loadClass(name);
					} catch (ClassNotFoundException ignored) {
						// Not found in parent either, rethrow the original exception
						throw e;
					}
				}
			}

			// Resolution runs for classes from either source, including ones already loaded.
			if (resolve) {
				resolveClass(clazz);
			}
			return clazz;
		}
	}

	@Override
	protected Class<?> findClass(@Nullable String name) throws ClassNotFoundException {
		String className = Preconditions.checkNotNull(name);
		if (isFilteredClassName(className)) {
			throw new ClassNotFoundException(className);
		}
		return findClassUnfiltered(className);
	}

	/**
	 * Plain URL lookup that bypasses the prefix filter.
	 */
	Class<?> findClassUnfiltered(String className) throws ClassNotFoundException {
		return super.findClass(className);
	}

	protected boolean isFilteredClassName(String className) {
		for (String filteredPackageNamePrefix : FILTERED_PACKAGE_NAME_PREFIXES) {
			if (className.startsWith(filteredPackageNamePrefix)) {
				return true;
			}
		}
		return false;
	}

}
