/*
 * Stand-in for WikiText's OSGi service locator, which no registry serves. It hands out the plain
 * WikiText ServiceLocator, which finds markup languages through META-INF/services on the class path.
 */
package org.eclipse.mylyn.wikitext.core.osgi;

import org.eclipse.mylyn.wikitext.core.util.ServiceLocator;

public final class OsgiServiceLocator {

	private OsgiServiceLocator() {
	}

	/**
	 * The locator for markup languages visible to the calling thread, falling back to this bundle's loader.
	 */
	public static ServiceLocator getApplicableInstance() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return ServiceLocator.getInstance(loader != null ? loader : OsgiServiceLocator.class.getClassLoader());
	}
}
