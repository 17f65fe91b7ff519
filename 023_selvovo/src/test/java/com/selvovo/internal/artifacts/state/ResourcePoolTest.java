/*
 * Checks that when a resource is closed while two lease calls are outstanding and is then
 * released, the provider's close runs exactly once.
 */
package com.selvovo.internal.artifacts.state;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ResourcePoolTest {

	@Test
	public void resourceClosedInsideANestedLeaseIsDisposedOnce() {
		AtomicInteger closed = new AtomicInteger();
		ResourcePool<Object> pool = new ResourcePool<>(new ResourcePool.ResourceProvider<Object>() {
			@Override
			public Object newResource() {
				return new Object();
			}

			@Override
			public void close(Object resource) {
				// Counts disposals; the assertion expects 1 after both closeResource and
				// releaseResource, so a second dispose on release would show as 2.
				closed.incrementAndGet();
			}
		}, 1, 1);
		Object resource = pool.lease();
		pool.lease();
		pool.closeResource(resource);
		pool.releaseResource(resource);
		assertEquals(1, closed.get());
	}
}
