/*
 * Runs a contributed operation, chosen by its class, against a supplied context and returns its
 * result.
 */
package com.selvovo.artifacts.spi.extension;

import com.selvovo.artifacts.annotations.NoExtend;

@NoExtend
public interface ContributedOperationExecutor {
	public abstract <T, O extends ContributedOperation<T>> T perform(Class<O> operationClass,
			ContributedOperationContext context);
}
