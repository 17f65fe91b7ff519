/*
 * Leases one repository client per provider instance and keeps it for repeated get calls. On the
 * first get it builds an EntitySnapshot from the optional scope field template. It then finds the
 * ResourcePools for the client type through the repository scope, takes the pool for that
 * snapshot, leases a client and registers it with the operation's resources as a
 * RepositoryClientResource. Later calls return the cached client and ignore their arguments.
 */
package com.selvovo.internal.artifacts.javatransport;

import com.google.common.base.Preconditions;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.util.Types;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.OperationScoped;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycle;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.cache.EntitySnapshot;
import com.selvovo.internal.artifacts.modules.SdkScopes;
import com.selvovo.internal.artifacts.operation.OperationResources;
import com.selvovo.internal.artifacts.state.ResourcePool;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Obtain a repository client instance within the context of an operation.
 * 
 * @param <T>
 *            the client type
 */
@OperationScoped
public class OperationRepositoryClientProvider<T> {

    @Inject
    private ArtifactRepository repository;

    @Inject
    private Provider<Entity> entityContext;

    @Inject
    private OperationResources operationResources;

    /**
     * Stays null until the first get, and is assigned only after the lease has been registered
     * with operationResources.
     */
    @Nullable
    private T client;

    /**
     * Access the current repository client in this context. Will throw an exception if a scopeFieldTemplate is given
     * but no entity context is available.
     */
    public T get(RepositoryClientLifecycleStrategy lifecycleStrategy, RepositoryClientLifecycle<T> lifecycle,
            @Nullable FieldTemplate<?> scopeFieldTemplate) {

        if (client == null) {
            initializeClient(lifecycleStrategy, lifecycle, scopeFieldTemplate);
        }
        // initializeClient either assigns client or throws, so this check only backs up that
        // contract.
        return Preconditions.checkNotNull(client);
    }

    private void initializeClient(RepositoryClientLifecycleStrategy lifecycleStrategy,
            RepositoryClientLifecycle<T> clientLifecycle, @Nullable FieldTemplate<?> scopeFieldTemplate) {
        EntitySnapshot context = createEntitySnapshot(scopeFieldTemplate);

        ResourcePools<T> resourcePools = resourcePools(lifecycleStrategy, clientLifecycle);
        ResourcePool<T> resourcePool = resourcePools.getResourcePool(context);

        // A lease that returns null fails here, before anything is registered, so no resource
        // entry ever holds a null client.
        T leasedClient = Preconditions.checkNotNull(resourcePool.lease());
        operationResources.add(new RepositoryClientResource<T>(leasedClient, resourcePool));

        client = leasedClient;
    }

    private EntitySnapshot createEntitySnapshot(@Nullable FieldTemplate<?> scopeFieldTemplate) {
        // Without a scope template every caller gets the same empty snapshot and so shares one
        // pool. With one, the entity context is required and the snapshot is built from that
        // entity and field, so operations with equal snapshots share a pool.
        if (scopeFieldTemplate == null) {
            return EntitySnapshot.empty();
        } else {
            Entity entity = getEntityContext();
            Field<?> field = entity.getSchema().getFieldChecked(scopeFieldTemplate);
            return EntitySnapshot.withDependencies(entity, field);
        }
    }

    /**
     * @return the entity context of the current operation
     */
    protected Entity getEntityContext() {
        // A null entity context fails here with this message instead of failing later on the
        // schema lookup.
        return Preconditions.checkNotNull(
                entityContext.get(),
                "Cannot provide context for repository client since no Entity context is available for this operation");
    }

    private ResourcePools<T> resourcePools(RepositoryClientLifecycleStrategy lifecycleStrategy,
            RepositoryClientLifecycle<T> clientLifecycle) {
        // The key depends only on the client type: a lifecycle implementing
        // RepositoryClientLifecycle<FooClient> gives the key ResourcePools<FooClient>. The
        // provider builds a ResourcePools from the given arguments when the repository scope asks
        // for one.
        Key<ResourcePools<T>> key = createLifecycleKey(clientLifecycle);
        Provider<ResourcePools<T>> provider = () -> {
            return new ResourcePools<>(repository, lifecycleStrategy, clientLifecycle);
        };
        return SdkScopes.REPOSITORY.scope(key, provider).get();
    }

    @SuppressWarnings("unchecked")
    private Key<ResourcePools<T>> createLifecycleKey(RepositoryClientLifecycle<T> clientLifecycle) {
        Type clientType = determineClientType(clientLifecycle);
        Type type = Types.newParameterizedType(ResourcePools.class, clientType);
        return (Key<ResourcePools<T>>) Key.get(type);
    }

    /**
     * Reads the type argument only from interfaces that the lifecycle's own class declares. A
     * lambda, or a class that gets the interface through a superclass, has no matching
     * ParameterizedType here, so findFirst().get() throws NoSuchElementException.
     */
    private Type determineClientType(RepositoryClientLifecycle<T> clientLifecycle) {
        return Arrays
                .stream(clientLifecycle.getClass().getGenericInterfaces())
                .filter(t -> t instanceof ParameterizedType)
                .map(t -> (ParameterizedType) t)
                .filter(t -> t.getRawType() == RepositoryClientLifecycle.class)
                .findFirst()
                .get()
                .getActualTypeArguments()[0];
    }
}
