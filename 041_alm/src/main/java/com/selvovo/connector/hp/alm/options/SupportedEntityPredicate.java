/*
 * Accepts an entity resource descriptor only when its name is in
 * AlmEntityType.SUPPORTED_ENTITY_TYPES; a null input makes checkNotNull throw
 * NullPointerException.
 */
package com.selvovo.connector.hp.alm.options;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Predicate;
import com.selvovo.connector.hp.alm.AlmEntityType;
import com.selvovo.connector.hp.alm.model.EntityResourceDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class SupportedEntityPredicate implements Predicate<EntityResourceDescriptor> {

	@Override
	public boolean apply(@Nullable EntityResourceDescriptor input) {
		return AlmEntityType.SUPPORTED_ENTITY_TYPES.contains(checkNotNull(input).getName());
	}
}
