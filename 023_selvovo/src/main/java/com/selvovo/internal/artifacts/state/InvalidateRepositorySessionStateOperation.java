/*
 * Operation that invalidates the repository scope for its field-injected repository and returns
 * the NoValue singleton; its description is just the simple class name.
 */
package com.selvovo.internal.artifacts.state;

import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.modules.SdkScopes;

public class InvalidateRepositorySessionStateOperation extends Operation<Operation.NoValue> {

	@Inject
	private ArtifactRepository repository;

	@Override
	public NoValue call() {
		SdkScopes.REPOSITORY.invalidate(repository);
		return NoValue.INSTANCE;
	}

	@Override
	public String getDescription() {
		return InvalidateRepositorySessionStateOperation.class.getSimpleName();
	}
}
