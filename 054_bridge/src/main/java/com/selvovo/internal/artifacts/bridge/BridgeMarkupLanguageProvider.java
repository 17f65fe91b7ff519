/*
 * Supplies WikiText with the markup languages found through the shared connector registry.
 * loadMarkupLanguages() builds a discovery service over that registry and an EmptyServiceLocator.
 * The locator contributes no service resources of its own. Calling it triggers lazy creation of
 * the registry if it does not exist yet.
 */
package com.selvovo.internal.artifacts.bridge;

import com.selvovo.artifacts.registry.MarkupLanguageDiscoveryService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguage;
import org.eclipse.mylyn.wikitext.parser.markup.MarkupLanguageProvider;
import org.eclipse.mylyn.wikitext.util.ServiceLocator;

public class BridgeMarkupLanguageProvider extends MarkupLanguageProvider {

	/**
	 * This locator uses this class's class loader and reports an empty list of resource
	 * descriptors.
	 */
	static class EmptyServiceLocator extends ServiceLocator {
		protected EmptyServiceLocator() {
			super(EmptyServiceLocator.class.getClassLoader());
		}

		@Override
		protected List<ResourceDescriptor> discoverServiceResources() {
			return Arrays.asList();
		}

	}

	@Override
	protected Set<MarkupLanguage> loadMarkupLanguages() {
		return createMarkupLanguageDiscoveryService().getMarkupLanguages();
	}

	MarkupLanguageDiscoveryService createMarkupLanguageDiscoveryService() {
		return MarkupLanguageDiscoveryService.create(BridgeConnectorRegistryProvider.getConnectorRegistry(),
				new EmptyServiceLocator());
	}
}
