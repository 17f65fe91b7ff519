package com.selvovo.artifacts.spi.extension;

import com.selvovo.artifacts.annotations.NoExtend;

import java.util.List;

/**
 * A builder for creating instances of {@link ContributedOperationContext}s; those instances can then be passed as a
 * parameter to {@link ContributedOperationExecutor#perform(Class, ContributedOperationContext)}
 * 
 */
@NoExtend
public interface ContributedOperationContextBuilder {
	/**
	 * Bind a single value of the given type (required)
	 */
	<T> ContributedOperationContextBuilder bindSingleValue(Class<T> type, T value);

	/**
	 * Bind a list of values of the the given type (required, but can be empty)
	 */
	<T> ContributedOperationContextBuilder bindListOfValues(Class<T> type, List<T> values);

	/**
	 * Create the context with the required arguments
	 */
	ContributedOperationContext create();
}
