/*
 * Combines a set of conditions with logical OR, stopping at the first satisfied member; an empty
 * set is never satisfied. Equality and hashing depend on the member set alone.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.util.Objects;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link OperationCondition} which is satisfied if any of the sub-conditions are satisfied.
 */
public class OrOperationCondition extends ContextAwareCondition {

	private final Set<OperationCondition> conditions;

	public OrOperationCondition(Set<OperationCondition> conditions) {
		this.conditions = conditions;
	}

	@Override
	public boolean isSatisfied(Entity entity, OperationExecutionContext context, OperationConditionEvaluator evaluator) {
		return conditions.stream()
			.map(c -> (ContextAwareCondition) c) // Since all proxied conditions inherit from context aware
			.anyMatch(c -> c.isSatisfied(entity, context, evaluator));
	}

	public Set<OperationCondition> getConditions() {
		return conditions;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof OrOperationCondition && conditions.equals(((OrOperationCondition) obj).conditions);
	}

	@Override
	public int hashCode() {
		return Objects.hash(conditions);
	}

}
