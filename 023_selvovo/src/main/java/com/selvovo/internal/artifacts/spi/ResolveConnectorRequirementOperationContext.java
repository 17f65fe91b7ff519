/*
 * Pairs a connector requirement with its input for ResolveConnectorRequirementOperation, which
 * reads the package-private fields directly.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ConnectorRequirement;

public class ResolveConnectorRequirementOperationContext<T> {

	final ConnectorRequirement<T> requirement;
	final T input;

	public ResolveConnectorRequirementOperationContext(final ConnectorRequirement<T> requirement,
			final T input) {
		// Both values are mandatory; a null fails here with NullPointerException.
		this.requirement = Preconditions.checkNotNull(requirement);
		this.input = Preconditions.checkNotNull(input);
	}
}
