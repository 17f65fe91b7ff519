package com.selvovo.internal.artifacts.rest.url;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Resolves a variable from the attributes of the context entities.
 * 
 */
public class EntityVariableStrategy implements UrlVariableStrategy {

	private final MultiEntityContext context;

	/**
	 * 
	 * @param context
	 *            the context whose entities are searched
	 */
	@Inject
	public EntityVariableStrategy(MultiEntityContext context) {
		this.context = context;
	}


	@Override
	@Nullable
	public Object resolve(UrlVariableMatch variable) {
		// Returns null when no entity has the field, and throws when entities hold differing
		// values.
		return context.getAttributeById(variable.getVariableName());
	}
	
}
