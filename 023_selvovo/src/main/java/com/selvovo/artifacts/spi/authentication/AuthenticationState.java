package com.selvovo.artifacts.spi.authentication;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.state.StateStore;

/**
 * Represents a place for operation state that an artifacts application needs to authenticate against an artifact
 * repository.
 * 
 * 
 */
@NoExtend
public class AuthenticationState {

	private final StateStore store;

	/**
	 * Creates a new instance of AuthenticationState that uses a given store to back the state. This class is expected
	 * to be created during the execution of an {@link AuthenticationOperation}.
	 */
	protected AuthenticationState(StateStore store) {
		// The constructor is protected, so outside this package instances come from
		// AuthenticationOperation.call().
		this.store = Preconditions.checkNotNull(store, "Must provide a store");
	}

	/**
	 * Determine if there is a value for {@code key}.
	 */
	public boolean hasStateFor(AuthenticationStateKey<?> key) {
		// Check this before get() when a key may not have been added during authentication.
		return store.hasValue(key);
	}

	/**
	 * Get a value from the store corresponding to {@code key} ensuring that it is of the correct type.
	 * 
	 * @param key
	 * @return the value corresponding to {@code key} ensuring that type.
	 */
	public <T> T get(AuthenticationStateKey<T> key) {
		Preconditions.checkNotNull(key, "Must provide a key");
		// The key's type parameter fixes the return type, so callers need no cast.
		return store.getValueChecked(key);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(AuthenticationState.class).add("store", store).toString();
	}

}
