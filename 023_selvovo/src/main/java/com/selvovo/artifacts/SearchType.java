/*
 * Value type naming a kind of search by a non-empty id, with a non-empty display label, an
 * optional description and an optional standard search type. Instances come only from the create
 * factories, and each of them routes to the private constructor. Equality and hashing use the id
 * alone, so two types with the same id but different labels compare equal.
 */
package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A SearchType has a unique ID for identification and comparison purposes, and a label representing its name in the
 * connector of origination.
 */
@NoExtend
public class SearchType {
	private final String id;
	private final String label;
	@Nullable
	private final String description;
	@Nullable
	private final StandardSearchType standardSearchType;

	public static SearchType create(String id, String label) {
		return new SearchType(id, label, null, null);
	}

	public static SearchType create(String id, String label, @Nullable String description) {
		return new SearchType(id, label, description, null);
	}

	public static SearchType create(String id, String label, @Nullable String description,
			@Nullable StandardSearchType standardSearchType) {
		return new SearchType(id, label, description, standardSearchType);
	}

	private SearchType(String id, String label, @Nullable String description,
			@Nullable StandardSearchType standardSearchType) {

		this.id = Preconditions.checkNotNull(id, "Must provide an id");
		this.label = Preconditions.checkNotNull(label, "Must provide a label");
		this.description = description;
		this.standardSearchType = standardSearchType;

		// Emptiness is checked after assignment: an empty id or label throws
		// IllegalArgumentException, while nulls already failed above with NullPointerException.
		Preconditions.checkArgument(!id.isEmpty(), "id must not be empty");
		Preconditions.checkArgument(!label.isEmpty(), "label must not be empty");
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	@Override
	public int hashCode() {
		// Hashes the id only, matching equals.
		return id.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match rather than instanceof, so only objects whose class is SearchType
		// itself can be equal.
		if (obj.getClass() != SearchType.class) {
			return false;
		}

		SearchType other = (SearchType) obj;
		// Only the id counts; label, description and standard type are ignored.
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// The description is not included.
		return MoreObjects.toStringHelper(SearchType.class).add("id", id).add("label", label)
				.add("standardSearchType", standardSearchType).toString();
	}

	public String logIdentity() {
		// Label first, then the id in parentheses; for example label Open and id q1 give Open
		// (q1).
		return MessageFormat.format("{0} ({1})", getLabel(), getId());
	}

	@Nullable
	public StandardSearchType getStandardSearchType() {
		return standardSearchType;
	}
}
