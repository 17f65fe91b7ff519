/*
 * Operation condition that holds when the entity maps to no test item type and the server supports
 * creating and updating artifacts over REST, as read from the injected repository state.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

/**
 * True if the {@link TfsTestItemType#from(com.selvovo.artifacts.Entity) type} is <b>not</b> {@link 
 * java.util.Optional#isPresent()} and
 * {@link TfsServerCapabilities#supportsCreateAndUpdateArtifactOverRest(RepositoryStateProvider)}
 * 
 */
@SuppressWarnings({ "PMD.UseVarargs" })
public class TfsWorkItemUpdateWithRestPredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {
		return isNotTestItem(entity)
				&& TfsServerCapabilities.supportsCreateAndUpdateArtifactOverRest(repositoryStateProvider);
	}

	// Stricter than the REST schema predicate: an entity whose test item type is also a work item
	// type still yields false here.
	private boolean isNotTestItem(Entity entity) {
		return !TfsTestItemType.from(entity).isPresent();
	}

}
