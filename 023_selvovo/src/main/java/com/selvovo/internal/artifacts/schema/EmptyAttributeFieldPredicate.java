/*
 * Accepts a field when the value a fixed Entity holds for it counts as empty. accept reads the
 * value with entity.getAttribute, and the static isEmptyValue decides emptiness from the field's
 * declared type.
 */
package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.types.RichText;

import java.net.URI;
import java.util.Collection;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This predicate accepts fields whose attribute value in a given {@link Entity} is empty.
 */
public class EmptyAttributeFieldPredicate extends FieldPredicate {

	/**
	 * Branches are tried in order. Null is empty for any field. A String is empty when it has no
	 * characters or only whitespace, so "  \t" counts. RichText uses its own isEmpty. Any field
	 * with a component type is treated as a Collection with no elements. A URI counts when its
	 * string form is empty. Every other non-null value, such as an Integer 0, is not empty.
	 */
	public static <T> boolean isEmptyValue(Field<T> field, @Nullable T value) {
		if (value == null) {
			return true;
		} else if (field.getType() == String.class) {
			String stringValue = (String) value;
			return Strings.isNullOrEmpty(stringValue) || CharMatcher.whitespace().matchesAllOf(stringValue);
		} else if (field.getType() == RichText.class) {
			return ((RichText) value).isEmpty();
		} else if (field.getComponentType() != null) {
			// The value must be a Collection for multi-value fields; anything else throws
			// ClassCastException.
			return ((Collection<?>) value).isEmpty();
		} else if (field.getType() == URI.class) {
			return Strings.isNullOrEmpty(((URI) value).toString());
		}
		return false;
	}

	private final Entity entity;

	/*======================================================================*
	 * Construction
	 *======================================================================*/

	public EmptyAttributeFieldPredicate(Entity entity) {
		// The entity is fixed here, but each accept call reads its current attribute value.
		this.entity = checkNotNull(entity, "Must provide an entity");
	}

	/*======================================================================*
	 * Accessors
	 *======================================================================*/

	@Override
	public boolean accept(Field<?> field) {
		return accept(entity, field);
	}

	@Override
	public String toString() {
		return "empty attributes";
	}

	/*======================================================================*
	 * Internal Methods
	 *======================================================================*/

	private <T> boolean accept(Entity entity, Field<T> field) {
		// The generic overload binds the wildcard, so field and value share T when passed to
		// isEmptyValue.
		T value = entity.getAttribute(field);
		return isEmptyValue(field, value);
	}

	/*======================================================================*
	 * Getter / Setter
	 *======================================================================*/

	public Entity getEntity() {
		return entity;
	}

}
