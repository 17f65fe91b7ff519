/*
 * Exposes each common OSGi bundle as a connector locator: init asks a new ArtifactsOsgi for the
 * bundles that are past the installed state, are not fragments and are not the system bundle, and
 * registers one BundleConnectorLocator per bundle. Each locator forwards resource and class
 * lookups to its bundle, has nothing to refresh and reports no directory.
 */
package com.selvovo.internal.artifacts.loader.osgi;

import com.selvovo.internal.artifacts.loader.ConnectorLocator;
import com.selvovo.internal.artifacts.loader.DefaultConnectorLoader;
import com.selvovo.internal.artifacts.modules.ConnectorModule;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

public class OsgiAwareConnectorLoader extends DefaultConnectorLoader {

	static class BundleConnectorLocator implements ConnectorLocator {

		private final Bundle bundle;

		public BundleConnectorLocator(Bundle bundle) {
			this.bundle = bundle;
		}

		@Override
		public Enumeration<URL> getResources(String location) throws IOException {
			Enumeration<URL> ret = bundle.getResources(location);
			// Bundle.getResources returns null when nothing matches, so an empty enumeration is
			// returned instead and callers need no null check.
			return ret != null ? ret : Collections.<URL> emptyEnumeration();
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
			// no op
		}

		@Override
		@Nullable
		public File getDirectory() {
			return null;
		}
	}

	@Inject
	public OsgiAwareConnectorLoader(Provider<ConnectorModule> connectorModuleProvider) {
		super(connectorModuleProvider);
	}

	@Override
	public void init() {
		for (Bundle bundle : artifactsOsgi().getCommonBundles()) {
			addLocator(new BundleConnectorLocator(bundle));
		}
	}

	/**
	 * Package-private, so a subclass in this package can supply a different ArtifactsOsgi.
	 */
	ArtifactsOsgi artifactsOsgi() {
		return new ArtifactsOsgi();
	}
}
