/*
 * Mutable set of search attributes tied to one SearchType. Subclasses supply copy(), the copy
 * constructor takes over the source's search type, and the setAttribute and clearAttribute
 * overrides return this so edits can be chained. Equality needs an equal search type and equal
 * attribute values, while the hash uses values only.
 */
package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Composed of a {@link SearchType}, and name/value pairs
 */
@NoExtend
public abstract class SearchDefinition extends MutableEntity {

	private final SearchType searchType;

	protected SearchDefinition(SearchType searchType, Schema schema) {
		super(schema);
		// A null search type fails here, so every definition has one.
		this.searchType = Preconditions.checkNotNull(searchType, "Must provide a search type");
	}

	protected SearchDefinition(SearchDefinition searchDefinition) {
		super(Preconditions.checkNotNull(searchDefinition, "Must provide a search definition"));
		// The source's search type object is shared, not rebuilt.
		this.searchType = searchDefinition.getSearchType();
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public abstract SearchDefinition copy();

	@Override
	public <V> SearchDefinition setAttribute(Field<V> field, @Nullable V value) {
		// Each override only narrows the return type to SearchDefinition, so chained calls keep
		// this type.
		super.setAttribute(field, value);
		return this;
	}

	@Override
	public <V> SearchDefinition setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public SearchDefinition clearAttribute(Field<?> field) {
		super.clearAttribute(field);
		return this;
	}

	@Override
	public SearchDefinition clearAttribute(FieldTemplate<?> fieldTemplate) {
		super.clearAttribute(fieldTemplate);
		return this;
	}

	@Override
	public int hashCode() {
		// Wraps the value hash in Objects.hash; the search type is left out, which still keeps
		// equal objects on equal hashes because equals demands equal values.
		return Objects.hash(valueHashCode());
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (!(obj instanceof SearchDefinition)) {
			return false;
		}

		SearchDefinition other = (SearchDefinition) obj;

		// Definitions of different search types are never equal, even with identical attributes.
		if (!searchType.equals(other.searchType)) {
			return false;
		}

		return valueEquals(obj);
	}

	@Override
	public String toString() {
		// The inherited entity string is embedded under the entity key.
		return MoreObjects.toStringHelper(SearchDefinition.class).add("searchType", searchType)
				.add("entity", super.toString()).toString();
	}
}
