package com.selvovo.artifacts.spi.state;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.state.StateStoreBuilder;

import javax.inject.Inject;

/**
 * An operation that can be used to access and capture state associated with the context of an
 * {@link ArtifactSchemaScope}. State can be obtained from any source.
 * 
 * @see ArtifactSchemaScopeState
 * @see ArtifactSchemaScope
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class RetrieveArtifactSchemaScopeStateOperation extends Operation<ArtifactSchemaScopeState> {

    /**
     * Values stored by the subclass collect here per operation instance and are frozen into the
     * state by call.
     */
    private final StateStoreBuilder storeBuilder = new StateStoreBuilder();

    @Inject
    private ArtifactSchemaScope scope;

    @Override
    @Blocking
    public final ArtifactSchemaScopeState call() {
        // The subclass must store every value inside this callback. Only what the builder holds
        // when create runs ends up in the returned state.
        retrieveArtifactSchemaScopeState(scope);
        return new ArtifactSchemaScopeState(storeBuilder.create());
    }

    protected abstract void retrieveArtifactSchemaScopeState(ArtifactSchemaScope scope);

    /**
     * The key's type parameter makes the compiler check that the value matches the key's declared
     * type.
     */
    protected <T> void storeValue(ArtifactSchemaScopeStateKey<T> key, T value) {
        storeBuilder.addState(key, value);
    }

    @Override
    public final String getDescription() {
        return RetrieveArtifactSchemaScopeStateOperation.class.getSimpleName();
    }

}
