package com.selvovo.artifacts.javatransport;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.javatransport.OperationRepositoryClientProvider;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for Providers of repository clients.
 * 
 * @param <T>
 *            the client type
 */
public abstract class RepositoryClientProvider<T> {

    /**
     * This field is injected after construction, so get() cannot be called from a subclass
     * constructor.
     */
    @Inject
    private OperationRepositoryClientProvider<T> delegateProvider;

    /**
     * Null means clients are not scoped. The pool is then keyed by the empty entity snapshot.
     */
    @Nullable
    private final FieldTemplate<?> scopeFieldTemplate;

    private final RepositoryClientLifecycleStrategy lifecycleStrategy;

    private final RepositoryClientLifecycle<T> clientLifecycle;

    /**
     * Constructs a RepositoryClientProvider. Clients returned from this provider are not scoped to any entity context.
     * 
     * @param lifecycleStrategy
     *            pooling strategy
     * @param clientLifecycle
     *            how to create clients
     */
    public RepositoryClientProvider(RepositoryClientLifecycleStrategy lifecycleStrategy,
            RepositoryClientLifecycle<T> clientLifecycle) {
        this.lifecycleStrategy = Preconditions.checkNotNull(lifecycleStrategy, "Must provide a lifecycleStrategy");
        this.clientLifecycle = Preconditions.checkNotNull(clientLifecycle, "Must provide a clientLifecycle");
        this.scopeFieldTemplate = null;
        checkGenericType();
    }

    /**
     * Constructs a RepositoryClientProvider. Clients returned from this provider may only be used with operations
     * executed through an {@link com.selvovo.artifacts.Entity} context whose schema provides the field of the provided
     * {@link FieldTemplate scopeFieldTemplate}.
     * <p>
     * If the entity context is not available or does not satisfy the provided scope field template then any call to
     * {@link #get()} will fail.
     * <p>
     * If the entity context is available and does satisfy the provided scope field template then subsequent calls to
     * {@link #get()} during the executing operation shall resolve to the same client.
     * 
     * @param lifecycleStrategy
     *            pooling strategy
     * @param clientLifecycle
     *            how to create clients
     * @param scopeFieldTemplate
     *            the field template that scopes the clients
     */
    public RepositoryClientProvider(RepositoryClientLifecycleStrategy lifecycleStrategy,
            RepositoryClientLifecycle<T> clientLifecycle, FieldTemplate<?> scopeFieldTemplate) {
        this.lifecycleStrategy = Preconditions.checkNotNull(lifecycleStrategy, "Must provide a lifecycleStrategy");
        this.clientLifecycle = Preconditions.checkNotNull(clientLifecycle, "Must provide a clientLifecycle");
        this.scopeFieldTemplate = Preconditions.checkNotNull(scopeFieldTemplate, "Must provide scopeFieldTemplate");
        checkGenericType();
    }

    /**
     * Access the current repository client in this context.
     */
    public final T get() {
        // The delegate is operation scoped and caches its client. Repeated calls within one
        // operation therefore return the same client.
        return delegateProvider.get(lifecycleStrategy, clientLifecycle, scopeFieldTemplate);
    }

    /**
     * Guice needs a fully specified type to inject OperationRepositoryClientProvider<T>. A
     * subclass that declares its own type parameters would leave T unresolved. Only the runtime
     * class's own parameters are checked.
     */
    private void checkGenericType() {
        Preconditions.checkState(getClass().getTypeParameters().length == 0,
                "%s may not declare any generic type parameters", getClass().getName());
    }
}
