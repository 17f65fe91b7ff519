/*
 * Serializes work on one repository across all instances by locking a ReentrantLock that a static
 * cache holds per repository ID. Each runSynchronized call takes the lock, runs the given code and
 * unlocks in a finally block. Locking applies only when HpAlmVersioningSupport reports versioning
 * support for the entity; otherwise the code runs unguarded. The instance remembers the lock it
 * acquired in sessionLock so that it can be released.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.artifacts.schema.RepositoryFields;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Helper class for accessing entities in a synchronized manner.
 */
public class HpAlmSynchronizationStrategy {

	/**
	 * The cache is shared by every instance; an entry unused for 30 minutes is dropped, and the
	 * next call then creates a new lock for that ID.
	 */
	private static final Cache<String, Lock> SESSION_LOCKS = CacheBuilder.newBuilder().expireAfterAccess(30,
			TimeUnit.MINUTES).build();

	private final ArtifactRepository repository;
	private final ArtifactService artifactService;
	private final Entity entity;
	private @Nullable Lock sessionLock;

	public HpAlmSynchronizationStrategy(ArtifactRepository repository, ArtifactService artifactService, Entity entity) {
		this.repository = Preconditions.checkNotNull(repository, "Must provide artifact repository");
		this.artifactService = Preconditions.checkNotNull(artifactService, "Must provide artifact service");
		this.entity = Preconditions.checkNotNull(entity, "Must provide an entity");
	}

	/**
	 * Run the supplier supplied while holding a synchronization lock.
	 * 
	 * @param supplier
	 *            Code that must be synchronized run.
	 */
	public <T> T runSynchronized(Supplier<T> supplier) {
		// The lock is taken before the try block, so a failed acquisition never reaches the unlock
		// in finally.
		acquireSessionLock();
		try {
			return supplier.get();
		} finally {
			releaseSessionLock();
		}
	}

	/**
	 * Run the runnable supplied while holding a synchronization lock.
	 * 
	 * @param runnable
	 *            Code that must be synchronized run.
	 */
	public void runSynchronized(Runnable runnable) {
		acquireSessionLock();
		try {
			runnable.run();
		} finally {
			releaseSessionLock();
		}
	}

	private void acquireSessionLock() {

		// Entities without versioning support skip locking, which leaves sessionLock null and
		// makes the later release a no-op.
		if (!HpAlmVersioningSupport.supportsVersioning(artifactService, entity)) {
			return;
		}

		try {
			lock();
		} catch (ExecutionException e) {
			throw new ConnectorException("Unable to acquire session lock", e);
		} catch (InterruptedException e) {
			// An interrupt while waiting for the lock is passed to
			// ConnectorInterruptedException.handleInterruptedException.
			ConnectorInterruptedException.handleInterruptedException(e);
		}

	}

	private void lock() throws ExecutionException, InterruptedException {
		// The cache's loader creates at most one lock per key, so concurrent callers for the same
		// repository ID receive the same lock. Reentrancy lets one thread nest runSynchronized
		// calls.
		Lock lock = SESSION_LOCKS.get(repository.getAttributeChecked(RepositoryFields.ID), () -> new ReentrantLock());
		lock.lockInterruptibly();
		// sessionLock is assigned only after lockInterruptibly returns, so an interrupted wait
		// leaves it unset.
		sessionLock = lock;
	}

	public void releaseSessionLock() {
		if (sessionLock != null) {
			sessionLock.unlock();
		}
	}
}
