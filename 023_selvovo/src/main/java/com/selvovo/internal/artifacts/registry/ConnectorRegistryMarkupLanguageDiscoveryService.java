/*
 * Gathers markup languages from the injected base ServiceLocator and from every class loader that
 * loaded a registered connector, merging them into one set. Each time discovery runs,
 * discoverMarkupLanguages asks getConnectorClassLoaders for the distinct loaders of the registry's
 * current connectors. It wraps each loader in a fresh locator through getServiceLocator and adds
 * that locator's languages to those from the base locator.
 */
package com.selvovo.internal.artifacts.registry;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.registry.MarkupLanguageDiscoveryService;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.util.ServiceLocator;

public class ConnectorRegistryMarkupLanguageDiscoveryService extends MarkupLanguageDiscoveryService {
	private final ConnectorRegistry connectorRegistry;
	private final ServiceLocator serviceLocator;

	/**
	 * Locator bound to one connector class loader, keeping a reference to that loader so
	 * getClassLoader can return it.
	 */
	static class ConnectorRegistryServiceLocator extends ServiceLocator {

		private final ClassLoader loader;

		protected ConnectorRegistryServiceLocator(ClassLoader classLoader) {
			super(classLoader);
			loader = classLoader;
		}

		ClassLoader getClassLoader() {
			return loader;
		}
	}

	public ConnectorRegistryMarkupLanguageDiscoveryService(ConnectorRegistry connectorRegistry,
			ServiceLocator serviceLocator) {
		this.connectorRegistry = Preconditions.checkNotNull(connectorRegistry, "Must provide a connectorRegistry");
		this.serviceLocator = Preconditions.checkNotNull(serviceLocator, "Must provide a serviceLocator");
	}

	@Override
	protected Set<MarkupLanguage> discoverMarkupLanguages() {
		// A HashSet drops languages that compare equal, so one found by both the base locator and
		// a connector locator is kept once.
		Set<MarkupLanguage> markupLanguages = new HashSet<MarkupLanguage>();
		markupLanguages.addAll(serviceLocator.getAllMarkupLanguages());
		// Loaders are already deduplicated, so connectors sharing a loader cause it to be scanned
		// only once.
		for (ClassLoader classLoader : getConnectorClassLoaders()) {
			ServiceLocator classLoaderServiceLocator = getServiceLocator(classLoader);
			markupLanguages.addAll(classLoaderServiceLocator.getAllMarkupLanguages());
		}
		return markupLanguages;
	}

	/**
	 * Builds a new locator on every call; nothing is cached between discoveries.
	 */
	ServiceLocator getServiceLocator(ClassLoader classLoader) {
		return new ConnectorRegistryServiceLocator(classLoader);
	}

	Set<ClassLoader> getConnectorClassLoaders() {
		Set<ClassLoader> classLoaders = new HashSet<ClassLoader>();

		for (ArtifactConnector connector : connectorRegistry.getConnectors()) {
			classLoaders.add(getClassLoader(connector));
		}
		return classLoaders;
	}

	ClassLoader getClassLoader(ArtifactConnector connector) {
		return connector.getClass().getClassLoader();
	}
}
