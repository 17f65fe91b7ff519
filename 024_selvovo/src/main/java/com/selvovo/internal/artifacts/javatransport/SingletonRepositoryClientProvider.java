/*
 * Leases one repository client on first use and caches it. The first get call builds an entity
 * snapshot scoped by the optional field template, fetches per-lifecycle resource pools from the
 * repository's session state, and leases a client from the pool for that snapshot. It registers
 * that client with the operation resources. Later calls return the cached client, ignoring the
 * arguments they pass.
 */
package com.selvovo.internal.artifacts.javatransport;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycle;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;
import com.selvovo.internal.artifacts.operation.OperationResources;
import com.selvovo.internal.artifacts.state.RepositorySessionState;
import com.selvovo.internal.artifacts.state.RepositorySessionStateManager;
import com.selvovo.internal.artifacts.state.ResourcePool;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.jdt.annotation.Nullable;

@Singleton
public class SingletonRepositoryClientProvider<T> {
	@Inject
	private ArtifactRepository repository;

	/**
	 * Optional binding; it stays null when no entity is bound, which matters only when a scope
	 * field template is given.
	 */
	@com.google.inject.Inject(optional = true)
	@Nullable
	private Entity entityContext;

	@Inject
	private OperationResources operationResources;

	@Inject
	private RepositorySessionStateManager sessionStateManager;

	@Nullable
	private T client;

	public T get(final RepositoryClientLifecycleStrategy lifecycleStrategy,
			final RepositoryClientLifecycle<T> lifecycle, @Nullable FieldTemplate<?> scopeFieldTemplate) {
		// A null client means nothing has been leased yet, so only the first call reaches the
		// pools.
		if (client == null) {
			initializeClient(lifecycleStrategy, lifecycle, scopeFieldTemplate);
		}

		return Preconditions.checkNotNull(client);
	}

	private void initializeClient(final RepositoryClientLifecycleStrategy lifecycleStrategy,
			final RepositoryClientLifecycle<T> clientLifecycle, @Nullable FieldTemplate<?> scopeFieldTemplate) {
		EntitySnapshot context = createEntitySnapshot(scopeFieldTemplate);

		ResourcePools<T> resourcePools = resourcePools(lifecycleStrategy, clientLifecycle);
		ResourcePool<T> resourcePool = resourcePools.getResourcePool(context);

		// A pool whose lease returns null fails here, before anything is registered or cached.
		T leasedClient = Preconditions.checkNotNull(resourcePool.lease());

		// Pairs the leased client with the pool it came from, so the operation's resources hold
		// both.
		operationResources.add(new RepositoryClientResource<T>(leasedClient, resourcePool));

		this.client = leasedClient;
	}

	private EntitySnapshot createEntitySnapshot(@Nullable FieldTemplate<?> scopeFieldTemplate) {
		// Without a template the snapshot is empty, so no entity context is needed.
		if (scopeFieldTemplate == null) {
			return EntitySnapshot.empty();
		} else {
			Entity entity = getEntityContext();
			Field<?> field = entity.getSchema().getFieldChecked(scopeFieldTemplate);
			return EntitySnapshot.withDependencies(entity, field);
		}
	}

	protected Entity getEntityContext() {
		return Preconditions.checkNotNull(entityContext,
				"Cannot provide context for repository client since no Entity context is available for this operation");
	}

	private ResourcePools<T> resourcePools(final RepositoryClientLifecycleStrategy lifecycleStrategy,
			final RepositoryClientLifecycle<T> lifecycle) {
		RepositorySessionState sessionState = sessionStateManager.getSessionState(repository);
		// The key uses only the lifecycle's class name, so lifecycle instances of one class share
		// a key; the callable builds pools from this call's strategy and lifecycle.
		return sessionState.get(lifecycle.getClass().getName() + "#resourcePools", new Callable<ResourcePools<T>>() {
			@Override
			public ResourcePools<T> call() {
				return new ResourcePools<T>(repository, lifecycleStrategy, lifecycle);
			}
		});
	}
}
