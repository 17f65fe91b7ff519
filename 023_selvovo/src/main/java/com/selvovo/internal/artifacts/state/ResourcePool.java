/*
 * Pools resources made by a ResourceProvider and gives each thread one reference-counted lease, so
 * repeated lease() calls on a thread return the same resource until every reference is released.
 * lease() first reuses the thread's lease, then takes an idle resource from a fair bounded queue,
 * and otherwise creates a new one within the maximumResources limit. releaseResource drops one
 * reference; when the last one goes, the resource is offered back to the queue, or disposed if
 * there is no queue or it stays full. closeResource disposes at once, and the lease's wasClosed
 * flag stops a second disposal. Queued resources are registered with ResourceFinalizer and
 * unregistered when taken out again.
 */
package com.selvovo.internal.artifacts.state;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ApiLimitExceededException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;

import java.text.MessageFormat;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePool<C> {

	public interface ResourceProvider<C> {
		C newResource();

		void close(C resource);
	}

	/**
	 * Ties one resource to the number of references its owning thread still holds; wasClosed
	 * records that closeResource has already disposed it.
	 */
	static class Lease<R> {
		private final AtomicInteger referenceCount = new AtomicInteger();
		private final R resource;
		private boolean wasClosed;

		Lease(R resource) {
			this.resource = checkNotNull(resource);
		}

		public R acquireReference() {
			referenceCount.incrementAndGet();
			return resource;
		}

		/**
		 * Returns true only when the last reference goes; releasing more times than acquired fails
		 * the state check.
		 */
		public boolean releaseReference() {
			int count = referenceCount.decrementAndGet();
			Preconditions.checkState(count >= 0);
			return count == 0;
		}
	}

	/**
	 * Default and smallest allowed pollTimeout; a pool without a queue must use exactly this
	 * value.
	 */
	private static final Duration SHORT_POLL_TIMEOUT = Duration.ofMillis(10);

	/**
	 * How long a release waits for room in a full queue before disposing the resource instead.
	 */
	private static final long OFFER_TIMEOUT_IN_MILLIS = 50;
	private static final int MAX_POOL_MAX_SIZE = 500;

	private final Logger logger = LoggerFactory.getLogger(ResourcePool.class);
	private final ResourceProvider<C> resourceProvider;

	/**
	 * Null when maximumPooledResources is 0; then poll always yields null and offer always fails,
	 * so every final release disposes.
	 */
	@Nullable
	private final BlockingQueue<C> resources;

	/**
	 * A thread holds at most one lease, which lease() reuses and the final release or close
	 * clears.
	 */
	private final ThreadLocal<Lease<C>> threadLease = new ThreadLocal<>();

	private final AtomicBoolean closed = new AtomicBoolean();

	/**
	 * Counts resources created and not yet disposed, including idle queued ones; newResource
	 * reserves a slot before creating and dispose frees it.
	 */
	private final AtomicInteger openResourceCount = new AtomicInteger();
	/**
	 * Makes the limit check and the increment one step; without it two threads seeing 4 of 5 could
	 * both increment, giving 6.
	 */
	private final Object allocationLock = new Object();
	private final int maximumPooledResources;
	private final int maximumResources;
	private final Duration pollTimeout;

	public ResourcePool(ResourceProvider<C> resourceProvider, int maximumPooledResources, int maximumResources) {
		this(resourceProvider, maximumPooledResources, maximumResources, SHORT_POLL_TIMEOUT);
	}

	/**
	 * Creates a new ResourcePool
	 *
	 * @param resourceProvider
	 *            provider used to create new Resources
	 * @param maximumPooledResources
	 *            the maximum number of resources that will be pooled for re-use
	 * @param maximumResources
	 *            the maximum number of resources that will be created
	 * @param pollTimeout
	 *            - how long to wait for an allocated resource count to be reduced
	 */
	public ResourcePool(ResourceProvider<C> resourceProvider, int maximumPooledResources, int maximumResources,
			Duration pollTimeout) {
		this.resourceProvider = checkNotNull(resourceProvider, "Must provide a resourceProvider");

		checkNotNull(pollTimeout, "Must provide a pollTimeout");
		Preconditions.checkArgument(maximumPooledResources >= 0 && maximumPooledResources <= MAX_POOL_MAX_SIZE,
				"maximumPooledResources must be non-negative and less than or equal to %s", MAX_POOL_MAX_SIZE);
		Preconditions.checkArgument(maximumResources >= maximumPooledResources,
				"maximumResources must be >= maximumPooledResources (%s) and <= %s", maximumPooledResources,
				MAX_POOL_MAX_SIZE);

		Preconditions.checkArgument(pollTimeout.toMillis() >= SHORT_POLL_TIMEOUT.toMillis(),
				"pollTimeout must be >= %s", SHORT_POLL_TIMEOUT.toMillis());
		if (maximumPooledResources == 0) {
			Preconditions.checkArgument(pollTimeout.equals(SHORT_POLL_TIMEOUT),
					"Cannot specify a pollTimeout when maximumPooledResources == 0");
		}

		this.maximumPooledResources = maximumPooledResources;
		this.maximumResources = maximumResources;
		// A fair queue hands idle resources to waiting threads in arrival order.
		this.resources = maximumPooledResources == 0 ? null
				: new ArrayBlockingQueue<>(maximumPooledResources, true);
		this.pollTimeout = pollTimeout;
	}

	/**
	 * Only idle queued resources are disposed here; leased ones are disposed when their holders
	 * release them, because releaseResource sees the closed flag.
	 */
	public void close() {
		closed.set(true);
		BlockingQueue<C> resources = this.resources;
		if (resources != null) {
			while (!resources.isEmpty()) {
				C resource = resources.remove();
				ResourceFinalizer.unRegisterForFinalization(resource);
				dispose(resource);
			}
		}
	}

	public C lease() {
		checkNotClosed();
		// lookup if we have a lease already
		Lease<C> lease = threadLease.get();
		if (lease == null) {
			// No threadLease, lookup or create
			try {
				// The wait is zero unless the resource limit is reached, so an empty queue leads
				// straight to creating a new resource.
				lease = Optional.ofNullable(poll(applicablePollTimeout())).map(polled -> new Lease<>(polled))
						.orElse(null);
			} catch (InterruptedException e) {
				// If handleInterruption returns, lease is still null and a new resource is
				// allocated below.
				ConnectorCancellation.getInstance().handleInterruption(e);
			}
			if (lease == null) {
				// we did not get one from the pool, so allocate a new one
				lease = new Lease<C>(newResource());
			}
			threadLease.set(lease);
		}

		// subclasses may wrap the leased resource
		return decorate(lease.acquireReference());
	}

	/**
	 * With maximumResources 5 and 5 open, waits up to pollTimeout for a released one; with 3 open
	 * returns zero so a new one can be created without waiting.
	 */
	private Duration applicablePollTimeout() {
		if (openResourceCount.get() == maximumResources) {
			return pollTimeout;
		}
		return Duration.ZERO;
	}

	/**
	 * Throws ApiLimitExceededException at the limit; the slot is taken under allocationLock before
	 * calling the provider, so a slow provider does not hold the lock.
	 */
	protected C newResource() {
		checkNotClosed();
		synchronized (allocationLock) {
			if (openResourceCount.get() == maximumResources) {
				throw createAllocationLimitReachedException();
			}
			openResourceCount.incrementAndGet();
		}
		C resource;
		try {
			resource = resourceProvider.newResource();
		} catch (final RuntimeException e) {
			// Gives back the slot reserved above, since no resource exists to dispose later.
			openResourceCount.decrementAndGet();
			throw e;
		}
		traceStats();
		return resource;
	}

	ConnectorException createAllocationLimitReachedException() {
		return new ApiLimitExceededException(
				MessageFormat.format("Maximum resource count {0} has been reached", maximumResources));
	}

	@Nullable
	C poll(Duration timeout) throws InterruptedException {
		if (resources == null) {
			return null;
		}
		C resource = this.resources.poll(timeout.toMillis(), TimeUnit.MILLISECONDS);
		if (resource != null) {
			// Leased resources are not registered; only queued ones are.
			ResourceFinalizer.unRegisterForFinalization(resource);
		}
		return resource;
	}

	protected C decorate(C resource) {
		return resource;
	}

	/**
	 * Must be called on the leasing thread with the same instance; it releases one reference and
	 * disposes the resource immediately.
	 */
	public void closeResource(C resource) {
		checkNotNull(resource);

		// The resource is disposed even if other references on this thread remain. wasClosed keeps
		// releaseResource() from pooling or disposing it again later.
		Lease<C> lease = getThreadLeaseChecked(resource);
		if (lease.releaseReference()) {
			clearThreadLease();
		}
		if (!lease.wasClosed) {
			lease.wasClosed = true;
			dispose(resource);
		}
	}

	public void releaseResource(C resource) {
		checkNotNull(resource);
		// After close() nothing is pooled; the resource is disposed through closeResource instead.
		if (closed.get()) {
			closeResource(resource);
			return;
		}
		Lease<C> lease = getThreadLeaseChecked(resource);

		// if we haven't released all acquired resources, we can't do anything here
		if (!lease.releaseReference()) {
			return;
		}

		clearThreadLease();

		// we're supposed to be returning this, but was it closed?
		boolean pooled = false;
		try {
			if (!lease.wasClosed) {
				pooled = offer(lease.resource);
				if (pooled) {
					traceStats();
				}
			}

		} catch (InterruptedException e) {
			ConnectorCancellation.getInstance().handleInterruption(e);
		} finally {
			// Disposes when the queue was missing, full after the offer timeout, or the wait was
			// interrupted; a lease already closed was disposed earlier.
			if (!pooled && !lease.wasClosed) {
				dispose(resource);
			}
		}
	}

	/**
	 * The count drops before closing, so a provider failure cannot leave a slot taken; such
	 * failures are only logged at debug.
	 */
	protected void dispose(C resource) {
		openResourceCount.decrementAndGet();
		try {
			resourceProvider.close(resource);
		} catch (final Exception e) {
			log().debug(MessageFormat.format("Cannot close resource: {0}", e.getMessage()), e);
		}
		traceStats();
	}

	private void clearThreadLease() {
		threadLease.set(null);
	}

	/**
	 * Fails with IllegalStateException when the thread holds no lease and IllegalArgumentException
	 * when the resource is a different instance, compared by identity.
	 */
	private Lease<C> getThreadLeaseChecked(C resource) {
		Lease<C> lease = threadLease.get();
		checkState(lease != null);
		checkArgument(lease.resource == resource);
		return lease;
	}

	/**
	 * Both numbers are read without locking, hence approximate.
	 */
	private void traceStats() {
		if (log().isTraceEnabled()) {
			log().trace("{} (approximate)",
					MoreObjects.toStringHelper("statistics").add("openResources", openResourceCount.get())
							.add("availableResources", availableResources()).toString());
		}
	}

	/**
	 * Registers with ResourceFinalizer only when the resource actually entered the queue.
	 */
	boolean offer(C resource) throws InterruptedException {
		boolean success = addResourceToQueue(resource);
		if (success) {
			ResourceFinalizer.registerForFinalization(this, resource, resourceProvider);
		}
		return success;
	}

	private boolean addResourceToQueue(C resource) throws InterruptedException {
		if (resources == null) {
			return false;
		}
		return this.resources.offer(resource, OFFER_TIMEOUT_IN_MILLIS, TimeUnit.MILLISECONDS);
	}

	ResourceProvider<C> getResourceProvider() {
		return resourceProvider;
	}

	/**
	 * Counts idle queued resources only, 0 when there is no queue.
	 */
	int availableResources() {
		return resources == null ? 0 : resources.size();
	}

	private void checkNotClosed() {
		checkState(!closed.get(), "Connection pool is closed");
	}

	public int getMaximumPooledResources() {
		return maximumPooledResources;
	}

	public int getMaximumResources() {
		return maximumResources;
	}

	BlockingQueue<C> getResourcesQueue() {
		return checkNotNull(resources);
	}

	Logger log() {
		return logger;
	}

	int getOpenResourceCount() {
		return openResourceCount.get();
	}

	public Duration getPollTimeout() {
		return pollTimeout;
	}
}
