/*
 * Resolves a URL variable with connector-defined resolvers first and falls back to entity
 * attributes only when they return null.
 */
package com.selvovo.internal.artifacts.rest.url;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Resolves an entity or custom variable from its context.
 * 
 */
public class AutoResolvingStrategy implements UrlVariableStrategy {

	private final EntityVariableStrategy entityStrategy;
	private final ConnectorDefinedResolversStrategy customStrategy;

	@Inject
	public AutoResolvingStrategy(ConnectorDefinedResolversStrategy customStrategy, EntityVariableStrategy entityStrategy) {
		this.entityStrategy = entityStrategy;
		this.customStrategy = customStrategy;
	}

	@Override
	@Nullable
	public Object resolve(UrlVariableMatch variable) {
		Object value = customStrategy.resolve(variable);
		// A non-null resolver result overrides an entity attribute of the same name; only a null
		// result falls through to the entity lookup.
		if (value == null) {
			value = entityStrategy.resolve(variable);
		}
		return value;
	}
	
}
