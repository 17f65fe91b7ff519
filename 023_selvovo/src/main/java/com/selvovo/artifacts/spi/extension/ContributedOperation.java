/*
 * Base operation for extensions whose description is its runtime class's simple name.
 */
package com.selvovo.artifacts.spi.extension;

import com.selvovo.artifacts.spi.Operation;

public abstract class ContributedOperation<T> extends Operation<T> {

	@Override
	public String getDescription() {
		return this.getClass().getSimpleName();
	}
}
