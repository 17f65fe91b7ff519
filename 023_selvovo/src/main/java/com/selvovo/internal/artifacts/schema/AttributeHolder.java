/*
 * Stores attribute values keyed by Field. Each value's type is checked on put, lists and dates are
 * copied on the way in, and dates are copied again on the way out, so callers cannot change stored
 * state through references they hold. Putting null removes an entry. An unset multi-value field
 * reads as an empty list. Copies can take every entry or only a schema's fields. Equality and
 * hashing follow the map, and toString masks secret fields.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jdt.annotation.Nullable;

public class AttributeHolder {

	private final Map<Field<?>, Object> attributes = new HashMap<Field<?>, Object>();

	/**
	 * Type is checked before copying. Multi-value values are stored as a Guava ImmutableList,
	 * which rejects null elements; single Date values are stored as a fresh Date.
	 */
	public <T> void put(Field<T> key, @Nullable Object value) {
		if (value != null) {
			FieldPreconditions.checkValueType(key, value);

			// defensive copies
			if (key.isMultiValue()) {
				value = ImmutableList.copyOf((List<?>) value);
			} else if (Date.class == key.getType()) {
				value = copyDate(value);
			}
			attributes.put(key, key.getType().cast(value));
		} else {
			// Null is refused for multi-value fields; to empty one, put an empty list or call
			// clear.
			Preconditions.checkArgument(!key.isMultiValue(), "Cannot set multi field %s to null", key);
			attributes.remove(key);
		}
	}

	public void clear(Field<?> field) {
		attributes.remove(field);
	}

	@Nullable
	@SuppressWarnings("unchecked")
	public <T> T get(@Nullable Field<T> key) {

		// A null key finds nothing, because put can never store a null key and returns null.
		T value = (T) attributes.get(key);
		if (key != null) {

			// An unset multi-value field returns an immutable empty list instead of null.
			if (value == null && key.isMultiValue()) {
				value = (T) Collections.emptyList();
			} else if (value != null && Date.class == key.getType()) {
				// defensive copy
				value = (T) copyDate(value);
			}
		}

		return value;
	}

	private Date copyDate(Object value) {
		return new Date(((Date) value).getTime());
	}

	/**
	 * Each entry goes back through put, so lists and dates are copied again and the copy shares no
	 * mutable value with this holder.
	 */
	public AttributeHolder createCopy() {
		AttributeHolder copy = new AttributeHolder();
		for (Map.Entry<Field<?>, Object> f : attributes.entrySet()) {
			copy.put(f.getKey(), f.getValue());
		}
		return copy;
	}

	public AttributeHolder createCopy(Schema schema) {
		AttributeHolder copy = new AttributeHolder();
		for (Field<?> f : schema.getFields()) {
			// Only the schema's fields are copied. get turns an unset multi-value field into an
			// empty list, so the copy stores an explicit empty entry for it, and equals then sees
			// an entry the source does not have.
			copy.put(f, get(f));
		}
		return copy;
	}

	@Override
	public String toString() {
		// Sorting through a TreeMap by the fields' natural order keeps the output order the same
		// from run to run.
		Map<Field<?>, Object> attributes = new TreeMap<Field<?>, Object>(this.attributes);
		MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
		for (Map.Entry<Field<?>, Object> f : attributes.entrySet()) {
			Field<?> field = f.getKey();
			Object value = f.getValue();
			if (field.isSecret()) {
				// Every character except line terminators becomes '*', so the length stays
				// visible; for example "abc" prints as "***".
				value = (value == null) ? null : value.toString().replaceAll(".", "*");
			}
			helper.add(field.getIdentity(), value);
		}
		return helper.toString();
	}

	@Override
	public int hashCode() {
		return attributes.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so an instance of a subclass never equals an
		// AttributeHolder.
		if (getClass() != obj.getClass()) {
			return false;
		}
		AttributeHolder other = (AttributeHolder) obj;
		return attributes.equals(other.attributes);
	}

}
