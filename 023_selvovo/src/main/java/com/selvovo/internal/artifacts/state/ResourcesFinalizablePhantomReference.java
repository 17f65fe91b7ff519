/*
 * Phantom reference to a ResourcePool that closes one resource through its provider once the pool
 * becomes phantom reachable and Guava's FinalizableReferenceQueue calls finalizeReferent. The map
 * shared with other references keys each resource to the references registered for it. On
 * finalization this reference removes itself and closes the resource only when no registered
 * references are left.
 */
package com.selvovo.internal.artifacts.state;

import com.google.common.base.FinalizablePhantomReference;
import com.google.common.base.FinalizableReferenceQueue;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcesFinalizablePhantomReference<C> extends FinalizablePhantomReference<ResourcePool<C>> {
	private static final Logger LOG = LoggerFactory.getLogger(ResourcesFinalizablePhantomReference.class);
	private final C resource;
	private final ResourcePool.ResourceProvider<C> resourceProvider;
	/**
	 * Shared across references; this class only removes its own entry from a set and never removes
	 * map keys.
	 */
	private final Map<Object, Set<ResourcesFinalizablePhantomReference<?>>> phantomReferences;

	protected ResourcesFinalizablePhantomReference(ResourcePool<C> resourcePool, C resource,
			ResourcePool.ResourceProvider<C> resourceProvider,
			FinalizableReferenceQueue finalizableReferenceQueue,
			Map<Object, Set<ResourcesFinalizablePhantomReference<?>>> phantomReferences) {
		super(resourcePool, finalizableReferenceQueue);
		this.resource = resource;
		this.resourceProvider = resourceProvider;
		this.phantomReferences = phantomReferences;
	}

	/**
	 * Closes the resource once the {@link ResourcePool} that owns it was garbage collected, unless other references
	 * registered for the same resource remain.
	 * The invocation happens during phantom reference finalization (see {@link FinalizableReferenceQueue}).
	 */
	@Override
	public void finalizeReferent() {
		Set<ResourcesFinalizablePhantomReference<?>> matchingReferences = phantomReferences.get(resource);
		if (matchingReferences != null) {
			matchingReferences.remove(this);
		}
		// A missing entry also closes the resource; close failures are only logged at debug.
		if (matchingReferences == null || matchingReferences.isEmpty()) {
			closeResource();
		}
	}

	private void closeResource() {
		try {
			resourceProvider.close(resource);
		} catch (final Exception e) {
			LOG.debug(MessageFormat.format("Cannot close resource: {0}", e.getMessage()), e);
		}
	}
}
