/*
 * Base for handlers that satisfy one requirement type R on a connector of type T.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ConnectorRequirement;

public abstract class ConnectorRequirementResolver<R extends ConnectorRequirement<T>, T> {

	public abstract void resolve(ConnectorRequirementResolverContext context, R requirement, T connector);
}
