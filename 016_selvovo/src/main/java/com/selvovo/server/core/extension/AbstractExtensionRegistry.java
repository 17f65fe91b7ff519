/*
 * Builds a registry of extensions, keyed by name, when it is constructed. It asks the discovery
 * helper for the candidate classes and factories of the given extension type, creates an instance
 * of each accepted class with its no-argument constructor, and adds every object each factory
 * creates. Each entry is stored under its getName(), so a later extension with the same name
 * replaces an earlier one.
 */
package com.selvovo.server.core.extension;

import com.selvovo.internal.server.core.extension.DynamicExtensionDiscovery;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractExtensionRegistry<T extends Extension> {

	protected final Map<String, T> extensionByName = new HashMap<String, T>();

	protected AbstractExtensionRegistry(Class<T> classOfExtension) {
		// Runs from the constructor, so an overriding accept runs before the subclass's own field
		// initializers.
		initialize(classOfExtension);
	}

	private void initialize(Class<T> classOfExtension) {
		DynamicExtensionDiscovery.DiscoveryResult<T> discoveryResult = DynamicExtensionDiscovery
				.discoveryFor(classOfExtension)
				.discover();

		for (Class<? extends T> extensionClass : discoveryResult.classes) {
			if (!accept(extensionClass)) {
				continue;
			}
			T instance = null;
			try {
				// A class that cannot be instantiated is logged at FINE and skipped, so the rest
				// of the registry still loads.
				instance = extensionClass.newInstance();
			} catch (Throwable t) {
				Logger.getLogger(AbstractExtensionRegistry.class.getName())
						.log(Level.FINE,
								"Cannot instantiate "
										+ extensionClass.getName(), t);
			}
			if (instance != null) {
				register(instance);
			}
		}

		for (ExtensionFactory<? extends T> extensionFactory : discoveryResult.extensionFactories) {
			for (T extension : extensionFactory.create()) {
				register(extension);
			}
		}
	}

	/**
	 * Hook for subclasses to filter discovered classes. It does not apply to objects made by
	 * factories.
	 */
	protected boolean accept(Class<? extends T> extensionClass) {
		return true;
	}

	public T getExtension(String name) {
		return extensionByName.get(name);
	}

	public Collection<T> getExtensions() {
		return Collections.unmodifiableCollection(extensionByName.values());
	}

	public void register(T extension) {
		extensionByName.put(extension.getName(), extension);
	}
}
