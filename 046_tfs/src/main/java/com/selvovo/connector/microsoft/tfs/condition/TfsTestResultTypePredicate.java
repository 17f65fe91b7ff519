/*
 * Operation condition that holds when the entity's type matches the test result item id and the
 * server supports REST, as read from the injected repository state.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

@SuppressWarnings({ "PMD.UseVarargs" })
public class TfsTestResultTypePredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {

		// The type test matches the search predicate's, with the capability check added after it.
		return TfsArtifactTypeConditions.isType(entity, TfsTestItemType.TEST_RESULT.getId())
				&& TfsServerCapabilities.supportsRest(repositoryStateProvider);
	}

}
