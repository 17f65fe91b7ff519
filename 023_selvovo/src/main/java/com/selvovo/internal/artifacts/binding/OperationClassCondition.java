/*
 * Context-aware condition that holds when the operation class reported by the execution context is
 * exactly the class it was built with.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import org.eclipse.jdt.annotation.Nullable;

public class OperationClassCondition extends ContextAwareCondition {

	private final Class<?> spiClass;

	public OperationClassCondition(Class<?> spiClass) {
		this.spiClass = spiClass;
	}

	@Override
	public boolean isSatisfied(Entity entity, OperationExecutionContext context, OperationConditionEvaluator evaluator) {
		// Uses equals rather than isAssignableFrom, so a subclass of spiClass does not match; the
		// entity and the evaluator are ignored.
		return context.getOperationClass().equals(spiClass);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof OperationClassCondition && ((OperationClassCondition) obj).spiClass.equals(spiClass);
	}

	@Override
	public int hashCode() {
		return spiClass.hashCode();
	}

}
