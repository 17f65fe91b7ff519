/*
 * Supplies the discovered web application context providers, built once on the first request and
 * shared afterwards.
 */
package com.selvovo.internal.server.core.web.container;

import com.selvovo.server.core.extension.AbstractExtensionRegistry;
import com.selvovo.server.core.web.container.WebAppContextProvider;

import java.util.Collection;

public class WebAppContextProviderRegistry extends AbstractExtensionRegistry<WebAppContextProvider> {
	private static Collection<WebAppContextProvider> ALL_PROVIDERS;

	public static Collection<WebAppContextProvider> getAll() {
		// Checked again under the class lock so concurrent first calls build the registry once;
		// every later call returns the same collection.
		if (ALL_PROVIDERS == null) {
			synchronized (WebAppContextProviderRegistry.class) {
				if (ALL_PROVIDERS == null) {
					WebAppContextProviderRegistry registry = new WebAppContextProviderRegistry();
					ALL_PROVIDERS = registry.getExtensions();
				}
			}
		}
		return ALL_PROVIDERS;
	}

	public WebAppContextProviderRegistry() {
		super(WebAppContextProvider.class);
	}
}
