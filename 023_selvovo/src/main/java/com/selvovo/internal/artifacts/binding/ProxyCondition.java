/*
 * Stands in for an OperationCondition class named in an annotation. It stores only the class and,
 * when checked, has the evaluator build an instance through its injector and test it against the
 * entity, ignoring the execution context. Equality, hashing and log identity all come from the
 * wrapped class.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

public class ProxyCondition extends ContextAwareCondition {

	private final Class<? extends OperationCondition> realCondition;

	public ProxyCondition(Class<? extends OperationCondition> condition) {
		this.realCondition = condition;
	}

	@Override
	public boolean isSatisfied(Entity entity, OperationExecutionContext context, OperationConditionEvaluator evaluator) {
		return evaluator.isSatisfied(realCondition, () -> entity);
	}

	public Class<? extends OperationCondition> getRealConditionClass() {
		return realCondition;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof ProxyCondition && realCondition.equals(((ProxyCondition) obj).realCondition);
	}

	@Override
	public int hashCode() {
		return Objects.hash(realCondition);
	}

	@Override
	public String logIdentity() {
		return realCondition.getSimpleName();
	}
}
