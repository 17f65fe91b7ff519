/*
 * Holds when the SearchType instance held by the execution context equals the configured one; the
 * entity and the evaluator are unused.
 */
package com.selvovo.internal.artifacts.binding;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchType;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import org.eclipse.jdt.annotation.Nullable;

public class SearchTypeCondition extends ContextAwareCondition {

	private final SearchType searchType;

	public SearchTypeCondition(SearchType searchType) {
		this.searchType = searchType;
	}

	@Override
	public boolean isSatisfied(Entity entity, OperationExecutionContext context, OperationConditionEvaluator evaluator) {
		// The configured value is the receiver, so a null from the context yields false.
		return searchType.equals(context.getInstance(SearchType.class));
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		return obj instanceof SearchTypeCondition && ((SearchTypeCondition) obj).searchType.equals(searchType);
	}

	@Override
	public int hashCode() {
		return searchType.hashCode();
	}

}
