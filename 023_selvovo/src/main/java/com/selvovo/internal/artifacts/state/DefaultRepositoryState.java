/*
 * Repository state that publicly returns its parent's state store, for readers such as the string
 * converter.
 */
package com.selvovo.internal.artifacts.state;

import com.selvovo.artifacts.spi.repository.RepositoryState;

public class DefaultRepositoryState extends RepositoryState {

	public DefaultRepositoryState(StateStore values) {
		super(values);
	}

	@Override
	public StateStore getStore() {
		return super.getStore();
	}

}
