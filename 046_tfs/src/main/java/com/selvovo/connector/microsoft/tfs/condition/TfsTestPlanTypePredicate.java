/*
 * Operation condition that holds when the entity's type attribute names a test plan and the server
 * supports REST, as read from the injected repository state.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;

public class TfsTestPlanTypePredicate implements OperationCondition {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {

		ValueWithLabel type = entity.getAttributeChecked(ArtifactFields.TYPE);
		// The type test runs first, so the repository capability is looked up only for test plans.
		return TfsArtifactTypeConditions.isTestPlanType(type)
				&& TfsServerCapabilities.supportsRest(repositoryStateProvider);
	}

}
