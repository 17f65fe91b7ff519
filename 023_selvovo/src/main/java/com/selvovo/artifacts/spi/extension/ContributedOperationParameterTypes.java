package com.selvovo.artifacts.spi.extension;

import com.selvovo.artifacts.annotations.NoExtend;

/**
 * Passed to ContributedServiceProvider.bindContributedOperationParameterTypes so that a provider
 * can declare its types.
 */
@NoExtend
public interface ContributedOperationParameterTypes {
	/**
	 * Register the given type as a parameter type.
	 */
	<T> void bindType(Class<T> type);

	/**
	 * Register a list of the given type as a parameter type.
	 */
	<T> void bindListOfType(Class<T> genericTypeParameter);
}
