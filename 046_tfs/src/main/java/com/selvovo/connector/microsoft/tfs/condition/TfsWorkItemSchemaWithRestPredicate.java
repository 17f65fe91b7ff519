/*
 * Operation condition with no server check: it holds when the entity maps to no test item type, or
 * to one that is a work item type; the presence test guards get.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;

import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

public class TfsWorkItemSchemaWithRestPredicate implements OperationCondition {

	@Override
	public boolean isSatisfied(@NonNull Entity entity) {

		Optional<TfsTestItemType> testItemType = TfsTestItemType.from(entity);
		return !testItemType.isPresent() || testItemType.get().isWorkItemType();
	}
}
