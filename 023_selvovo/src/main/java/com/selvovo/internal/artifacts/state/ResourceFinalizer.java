/*
 * Keeps a concurrent map from each tracked resource to the phantom references registered for it,
 * all created on one shared FinalizableReferenceQueue. Registering adds a new reference to the
 * resource's set, and unregistering drops the resource's whole set. The shutdown hook added by the
 * private constructor finalizes every reference still in the map.
 */
package com.selvovo.internal.artifacts.state;

import com.google.common.base.FinalizableReferenceQueue;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

/**
 * Singleton implementation that tracks any given resource (managed with a {@link ResourcePool}) that needs closing, and
 * then triggers its closing as the JVM is shutting down the last of its non-daemon threads.
 */
class ResourceFinalizer {

	/**
	 * Created eagerly when the class loads, so the shutdown hook is installed once, on first use
	 * of the class.
	 */
	private static ResourceFinalizer finalizer = new ResourceFinalizer();

	private final Map<Object, Set<ResourcesFinalizablePhantomReference<?>>> resourceToPhantomReferences = Maps
			.newConcurrentMap();

	private final FinalizableReferenceQueue referenceQueue = new FinalizableReferenceQueue();

	private ResourceFinalizer() {
		Runtime.getRuntime().addShutdownHook(shutdownHook());
	}

	public static <C> void registerForFinalization(ResourcePool<C> resourcePool, C resource,
			ResourcePool.ResourceProvider<C> resourceProvider) {
		finalizer.registerResource(resourcePool, resource, resourceProvider);
	}

	private <C> void registerResource(ResourcePool<C> resourcePool, C resource,
			ResourcePool.ResourceProvider<C> resourceProvider) {
		ResourcesFinalizablePhantomReference<C> reference = new ResourcesFinalizablePhantomReference<>(resourcePool,
				resource, resourceProvider, referenceQueue, resourceToPhantomReferences);

		Set<ResourcesFinalizablePhantomReference<?>> matchingReferences = resourceToPhantomReferences.get(resource);
		// A resource registered twice gets two references in one set; the set is created on the
		// first registration.
		if (matchingReferences == null) {
			matchingReferences = Sets.newConcurrentHashSet();
			resourceToPhantomReferences.put(resource, matchingReferences);
		}
		matchingReferences.add(reference);
	}

	public static <C> void unRegisterForFinalization(C resource) {
		// Removing the resource stops the shutdown hook from closing it; map keys use the
		// resource's equals and hashCode.
		finalizer.resourceToPhantomReferences.remove(resource);
	}

	private Thread shutdownHook() {
		return new Thread() {
			@Override
			public void run() {
				closeResources();
			}
		};
	}

	private void closeResources() {
		for (Set<ResourcesFinalizablePhantomReference<?>> references : resourceToPhantomReferences.values()) {
			for (ResourcesFinalizablePhantomReference<?> reference : references) {
				reference.finalizeReferent();
			}
		}
	}
}
