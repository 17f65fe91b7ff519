package com.selvovo.internal.sync.web.service.test;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The context class loader the tests run the engine with, in the way Equinox's context finder serves the platform's
 * threads: classes and resources from the engine's bundle first, then from the bundles of the libraries that look
 * things up by the context class loader (JavaMail's mailcap and its content handlers).
 */
final class PlatformContextLoader extends ClassLoader {

	private final ClassLoader[] loaders;

	PlatformContextLoader(ClassLoader... loaders) {
		super(null);
		this.loaders = loaders;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		for (ClassLoader loader : loaders) {
			try {
				return loader.loadClass(name);
			} catch (ClassNotFoundException e) {
				// the next one
			}
		}
		throw new ClassNotFoundException(name);
	}

	@Override
	protected URL findResource(String name) {
		for (ClassLoader loader : loaders) {
			URL url = loader.getResource(name);
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	@Override
	protected Enumeration<URL> findResources(String name) throws IOException {
		List<URL> urls = new ArrayList<URL>();
		for (ClassLoader loader : loaders) {
			urls.addAll(Collections.list(loader.getResources(name)));
		}
		return Collections.enumeration(urls);
	}
}
