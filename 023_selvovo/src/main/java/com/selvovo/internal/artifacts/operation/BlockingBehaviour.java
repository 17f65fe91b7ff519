/*
 * Decides per operation class whether it blocks by looking for a declared call method annotated
 * with Blocking on the class or any superclass below Operation. Results are kept in a Guava
 * LoadingCache keyed by class, so the reflection runs once per class.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.Operation;

import java.lang.reflect.Method;

/**
 * Indicates whether a particular {@link Operation} should be executed
 * synchronously or asynchronously.
 */
public class BlockingBehaviour {

	private final LoadingCache<Class<?>, Boolean> isBlockingCache;

	public BlockingBehaviour() {
		this.isBlockingCache = CacheBuilder.newBuilder().build(
				CacheLoader.from(operationClass -> isBlockingOperation(operationClass)));
	}

	/**
	 * Returns true if the given operation should be executed as a blocking
	 * operation.
	 */
	public <T> boolean isBlocking(Operation<?> operation) {
		return isBlockingCache.getUnchecked(operation.getClass());
	}

	private Boolean isBlockingOperation(Class<?> operationKlass) {
		try {
			Class<?> c = operationKlass;
			// The first declared call that has the annotation wins. An override without the
			// annotation does not stop the search, so an annotated call further up still makes the
			// class blocking.
			while (c != Operation.class) {
				try {
					Method method = c.getDeclaredMethod("call");
					if (method.isAnnotationPresent(Blocking.class)) {
						return true;
					}
				} catch (NoSuchMethodException e) {
				}
				c = c.getSuperclass();
			}
			return false;
		} catch (SecurityException e) {
			// Because this runs inside the cache loader, getUnchecked delivers this exception
			// wrapped in Guava's UncheckedExecutionException.
			throw new ConnectorException("Failed to determine whether operation is blocking", e);
		}
	}
}
