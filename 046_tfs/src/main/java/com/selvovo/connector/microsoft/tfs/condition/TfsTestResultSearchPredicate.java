/*
 * Operation condition that holds only when the entity's type matches the test result item id, with
 * no server capability check at all.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

/**
 * If the type is {@link TfsTestItemType#TEST_RESULT}
 */
public class TfsTestResultSearchPredicate implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		return TfsArtifactTypeConditions.isType(entity, TfsTestItemType.TEST_RESULT.getId());
	}
}
