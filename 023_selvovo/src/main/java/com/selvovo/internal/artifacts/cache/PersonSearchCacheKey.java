/*
 * Identifies a cached person search by the operation class name, the field to match, the value to
 * match and a snapshot of the filter's scope. Equality, hash code, toString and getValues all draw
 * on these same four parts, so two searches share a cache entry only when all four are equal.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.spi.PersonSearchFilter;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * CacheKey implementation for Person search operations.
 * 
 */
public class PersonSearchCacheKey extends CacheKey {

	private final String operation;
	private final Field<?> field;
	private final Object value;
	private final EntitySnapshot scope;

	public PersonSearchCacheKey(Class<? extends Operation<?>> operationClass, PersonSearchFilter filter) {
		this.operation = Preconditions.checkNotNull(operationClass).getName();
		// Scope is compared through EntitySnapshot.equals, which also requires the other side to
		// be an EntitySnapshot, so wrapping it here makes scopes from different Entity types
		// comparable by value.
		this.scope = new EntitySnapshot(filter.getScope());
		// A null field or value fails here at construction, so equals and hashCode can use them
		// without null checks.
		this.field = Preconditions.checkNotNull(filter.getFieldToMatch());
		this.value = Preconditions.checkNotNull(filter.getValueToMatch());
	}

	/**
	 * @see com.selvovo.artifacts.spi.CacheKey#getValues()
	 */
	@Override
	protected Set<Object> getValues() {
		return Sets.<Object> newHashSet(operation, field, value, scope);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(operation, field, value, scope);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(@Nullable Object other) {
		if (other == this) {
			return true;
		}
		if (other == null) {
			return false;
		}
		// An exact class check, so an instance of a subclass never equals this key.
		if (PersonSearchCacheKey.class != other.getClass()) {
			return false;
		}
		PersonSearchCacheKey otherKey = (PersonSearchCacheKey) other;
		return otherKey.operation.equals(this.operation) && otherKey.field.equals(this.field)
				&& otherKey.value.equals(this.value) && otherKey.scope.equals(this.scope);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(PersonSearchCacheKey.class).add("operation", operation).add("scope", scope)
				.add("field", field).add("value", value).toString();
	}

}
