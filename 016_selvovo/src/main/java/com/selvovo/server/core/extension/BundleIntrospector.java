/*
 * Walks every .class entry in an OSGi bundle, recursing into folders. It turns each entry URL into
 * a class name, loads the class through the bundle and hands it to a ClassVisitor until the
 * visitor returns false. Entries whose classes cannot be found or linked are skipped.
 */
package com.selvovo.server.core.extension;

import java.net.URL;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;

public class BundleIntrospector {

	@SuppressWarnings("nls")
	private static final Pattern BUNDLE_ENTRY_URL_PATTERN = Pattern
			.compile("bundleentry://[^/]+(?:/bin)?(?:/target/classes)?/(.+?)\\.class");

	private final Bundle bundle;
	
	public BundleIntrospector(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	@SuppressWarnings("unchecked")
	public void accept(ClassVisitor visitor) {
		// findEntries returns null when nothing matches, hence the check below.
		Enumeration<URL> entries = bundle.findEntries("/", "*.class", true);
		if (entries == null) {
			return;
		}
		while (entries.hasMoreElements()) {
			URL classFileUrl = entries.nextElement();
			if (!accept(classFileUrl, visitor)) {
				return;
			}
		}
	}

	private boolean accept(URL url, ClassVisitor visitor) {
		Class<?> clazz = loadClass(url);
		if (clazz != null) {
			return visitor.accept(clazz);
		} else {
			return true;
		}
	}

	private Class<?> loadClass(URL url) {
		String urlAsString = url.toExternalForm();

		Matcher matcher = BUNDLE_ENTRY_URL_PATTERN.matcher(urlAsString);
		// A URL not in the bundleentry form aborts the whole walk.
		if (!matcher.matches()) {
			throw new IllegalStateException(urlAsString);
		}

		@SuppressWarnings("nls")
		String classPath = matcher.group(1);
		String className = classPath.replace('/', '.');
		try {
			return bundle.loadClass(className);
		} catch (ClassNotFoundException e) {
			// ignore;
		} catch (NoClassDefFoundError e) {
			// ignore
		}
		return null;
	}

}
