package com.selvovo.artifacts.spi.repository;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.state.DefaultRepositoryState;
import com.selvovo.internal.artifacts.state.StateStoreBuilder;

/**
 * Operation to retrieve repository state.
 */
@NotConditional
public abstract class RetrieveRepositoryStateOperation extends Operation<RepositoryState> {

	/**
	 * call does not reset this builder; the state stored by retrieveRepositoryState is what call
	 * turns into the store.
	 */
	private final StateStoreBuilder storeBuilder = new StateStoreBuilder();

	public RetrieveRepositoryStateOperation() {
		// getClass is the concrete subclass, so a cacheable subclass is rejected as soon as it is
		// constructed.
		CachePreconditions.checkNotCacheable(getClass());
	}

	@Override
	@Blocking
	public final RepositoryState call() {
		// storeValue must be called during retrieveRepositoryState; the store is built only after
		// it returns.
		retrieveRepositoryState();
		return new DefaultRepositoryState(storeBuilder.create());
	}

	/**
	 * Perform any calls to the external repository to retrieve state.
	 */
	protected abstract void retrieveRepositoryState();

	/**
	 * Records state and associates it with the provided state key.
	 */
	protected <T> void storeValue(RepositoryStateKey<T> key, T value) {
		storeBuilder.addState(key, value);
	}

	@Override
	public final String getDescription() {
		return RetrieveRepositoryStateOperation.class.getSimpleName();
	}
}
