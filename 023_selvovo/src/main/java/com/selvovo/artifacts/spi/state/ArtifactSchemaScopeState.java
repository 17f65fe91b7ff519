/*
 * Read-only view of the values a StateStore holds, looked up by typed keys; the constructor is
 * package-private, so only code in this package, such as the retrieve operation, builds instances.
 */
package com.selvovo.artifacts.spi.state;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.state.StateStore;

/**
 * An immutable object tracking state associated with an {@link ArtifactSchemaScope}.
 */
@NoExtend
public class ArtifactSchemaScopeState {

    private final StateStore store;

    /**
     * A null store fails at once with a NullPointerException rather than on the first lookup.
     */
    ArtifactSchemaScopeState(StateStore store) {
        this.store = Preconditions.checkNotNull(store, "Must provide a store");
    }

    public boolean hasStateFor(ArtifactSchemaScopeStateKey<?> key) {
        return store.hasValue(key);
    }

    public <T> T get(ArtifactSchemaScopeStateKey<T> key) {
        // The key is null-checked here before the store is asked for its value.
        Preconditions.checkNotNull(key, "Must provide a key");
        return store.getValueChecked(key);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ArtifactSchemaScopeState.class).add("store", store).toString();
    }
}
