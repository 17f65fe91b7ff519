/*
 * Field predicate that keeps attributes treated as stable for one entity: STABLE fields always
 * pass, VOLATILE_WHEN_EMPTY fields pass only while the entity's attribute is non-empty, and any
 * other volatility is rejected.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.Volatility;

public class StableAttributeFieldPredicate extends FieldPredicate {

	private final Entity entity;

	public StableAttributeFieldPredicate(Entity entity) {
		this.entity = Preconditions.checkNotNull(entity, "Must provide an entity");
	}

	@Override
	public boolean accept(Field<?> field) {
		if (field.getVolatility() == Volatility.STABLE) {
			return true;
		} else if (field.getVolatility() == Volatility.VOLATILE_WHEN_EMPTY) {
			return !entity.isAttributeEmpty(field);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "stable attributes";
	}

	public Entity getEntity() {
		return entity;
	}

}
