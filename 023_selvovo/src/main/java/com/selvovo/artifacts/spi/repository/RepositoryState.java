package com.selvovo.artifacts.spi.repository;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.state.StateStore;

/**
 * Models state for a repository including state that is shared amongst operations.
 */
@NoExtend
public class RepositoryState {

	private final StateStore store;

	protected RepositoryState(StateStore values) {
		// A null store fails here at construction rather than at the first lookup.
		this.store = Preconditions.checkNotNull(values, "Must provide a store");
	}

	/**
	 * Check if this state has a value for the provided key
	 * 
	 * @param key
	 *            to check, cannot be null
	 * @return true iff this state has a value for the key, false otherwise.
	 */
	public boolean hasStateFor(RepositoryStateKey<?> key) {
		// Unlike get, the key is passed to the store without a null check here.
		return store.hasValue(key);
	}

	/**
	 * Get a value for the provided key
	 * 
	 * @param key
	 *            to use for lookup, cannot be null.
	 * @return the value for the provided key
	 * @throws IllegalArgumentException
	 *             if no value is stored for the key.
	 */
	public <T> T get(RepositoryStateKey<T> key) {
		Preconditions.checkNotNull(key, "Must provide a key");
		// A key with no stored value throws rather than returning null. Call hasStateFor first
		// when the value may be absent.
		return store.<T> getValueChecked(key);
	}

	protected StateStore getStore() {
		return store;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(RepositoryState.class).add("store", store).toString();
	}

}
