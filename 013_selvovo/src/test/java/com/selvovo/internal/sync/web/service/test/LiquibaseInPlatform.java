package com.selvovo.internal.sync.web.service.test;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import liquibase.resource.ClassLoaderResourceAccessor;
import liquibase.servicelocator.CustomResolverServiceLocator;
import liquibase.servicelocator.DefaultPackageScanClassResolver;
import liquibase.servicelocator.ServiceLocator;

/**
 * Liquibase 2 finds its own services by listing the packages of the jar it was loaded from; inside Equinox the bundle
 * class loader hands out bundleresource: URLs, which it cannot list. For the tests its service locator lists the
 * Liquibase jar of the class path instead, and loads the classes from the Liquibase bundle.
 */
final class LiquibaseInPlatform {

	private static boolean installed;

	static synchronized void install() throws Exception {
		if (installed) {
			return;
		}
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (new File(entry).getName().startsWith("liquibase-core")) {
				ClassLoader lister = new URLClassLoader(new URL[] { new File(entry).toURI().toURL() },
						ServiceLocator.class.getClassLoader()) {
					@Override
					public Enumeration<URL> getResources(String name) throws IOException {
						// the jar's own entries only, which Liquibase can list
						return findResources(name);
					}
				};
				ServiceLocator.setInstance(new CustomResolverServiceLocator(new DefaultPackageScanClassResolver(),
						new ClassLoaderResourceAccessor(lister)));
				installed = true;
				return;
			}
		}
		throw new IllegalStateException("no liquibase-core on the class path");
	}

	private LiquibaseInPlatform() {
	}
}
