/*
 * Serializes mutating or guarded operations that touch the same values of configured fields.
 * acquireLock collects the repository, the artifact handle and the optional artifact delta from
 * the context, builds a key from their guarded field values, and locks a reentrant lock shared
 * through a static cache keyed by that key. releaseLock unlocks the lock remembered from the last
 * acquire, so each acquireLock must be paired with a releaseLock for the same operation.
 */
package com.selvovo.internal.artifacts.concurrency;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.Guarded;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactMutationOperation;
import com.selvovo.internal.artifacts.operation.OperationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.jdt.annotation.Nullable;

public class FieldBasedOperationSynchronizationStrategy extends OperationSynchronizationStrategy {

	/**
	 * Static so that equal keys from different strategy instances map to one lock; an entry not
	 * read for thirty minutes is evicted, and a later request for that key gets a fresh lock.
	 */
	private static final Cache<FieldSynchronizationKey, Lock> OPERATION_LOCKS = CacheBuilder.newBuilder()
			.expireAfterAccess(30, TimeUnit.MINUTES).build();

	private final Set<FieldTemplate<?>> fields;

	@Nullable
	private Lock operationLock;

	public FieldBasedOperationSynchronizationStrategy(Set<FieldTemplate<?>> fields) {
		this.fields = fields;
	}

	@Override
	public void acquireLock(Operation<?> operation, OperationContext context) {
		if (requiresGuarding(operation)) {
			FieldSynchronizationKey key = computeKey(context);
			// A null key means no guarded field had a value in the context entities, so the
			// operation runs unlocked.
			if (key != null) {
				try {
					lock(key);
				} catch (ExecutionException e) {
					// The cache wraps loader failures in ExecutionException; the underlying cause
					// is rethrown as a connector error.
					throw new ConnectorException(e.getCause().getMessage(), e.getCause());
				}
			}
		}
	}

	private void lock(FieldSynchronizationKey key) throws ExecutionException {
		// The loader runs at most once per absent key, so concurrent callers with equal keys
		// receive the same lock instance.
		Lock lock = OPERATION_LOCKS.get(key, () -> {
			return new ReentrantLock();
		});
		lock.lock();
		operationLock = lock;
	}

	@Override
	public void releaseLock(Operation<?> operation, OperationContext context) {
		if (requiresGuarding(operation) && operationLock != null) {
			operationLock.unlock();
		}
	}

	boolean requiresGuarding(Operation<?> operation) {
		// Operations that match neither case skip both locking and unlocking.
		return operation instanceof ArtifactMutationOperation
				|| operation.getClass().isAnnotationPresent(Guarded.class);
	}

	@Nullable
	FieldSynchronizationKey computeKey(OperationContext context) {
		List<Entity> entities = getContextEntities(context);
		return FieldSynchronizationKey.create(entities, fields);
	}

	private List<Entity> getContextEntities(OperationContext context) {
		List<Entity> entities = new ArrayList<>();
		// Order matters: each field's value comes from the first entity whose schema has that
		// field, so the repository wins over the handle, and the handle over the delta.
		entities.add(context.getRepository());
		entities.add(context.getArtifactHandle());
		ArtifactDelta delta = context.getArtifactDelta();
		if (delta != null) {
			entities.add(delta.toArtifact());
		}
		return entities;
	}

}
