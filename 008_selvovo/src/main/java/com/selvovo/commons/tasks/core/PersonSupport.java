package com.selvovo.commons.tasks.core;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Support for personId field editing.
 * 
 */
public class PersonSupport {

	private final boolean supportsSearch;
	private final boolean supportsRetrieve;
	private final Set<String> searchableFieldIds;
	private final @Nullable String idField;

	public PersonSupport(boolean canSearch, boolean canRetrieve) {
		// Uses an empty searchable set and no id field.
		this(canSearch, canRetrieve, new HashSet<String>(), null);
	}

	public PersonSupport(boolean canSearch, boolean canRetrieve, Set<String> searchableFieldIds) {
		this(canSearch, canRetrieve, searchableFieldIds, null);
	}

	/**
	 * idField may be null here, since the shorter constructors pass null.
	 */
	public PersonSupport(boolean canSearch, boolean canRetrieve, Set<String> searchableFieldIds, String idField) {
		supportsSearch = canSearch;
		supportsRetrieve = canRetrieve;
		this.idField = idField;
		// A copy, so later changes to the caller's set do not alter this object or its hashCode
		// and equals.
		this.searchableFieldIds = new HashSet<String>(searchableFieldIds);
	}

	/**
	 * @return The set of all searchable fields
	 */
	public Set<String> getSearchableFieldIds() {
		// Each call returns a new immutable copy, so callers cannot change the stored set.
		return ImmutableSet.<String> copyOf(searchableFieldIds);
	}

	/**
	 * @return True if searching for repository persons is supported
	 */
	public boolean supportsSearchForPersons() {
		return supportsSearch;
	}

	/**
	 * @return True if fetching repository persons form their ids is suported.
	 */
	public boolean supportsRetrievePersons() {
		return supportsRetrieve;
	}

	/**
	 * @return The field id of the id field known to this schema for retrieval of {@link RepositoryPerson}s (e.g. an
	 *         object id) or null if unknown or not supported.
	 */
	@Nullable
	public String getPersonIdFieldId() {
		return idField;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares. Keep the two methods in step when
		// adding fields.
		return Objects.hash(idField, searchableFieldIds, supportsRetrieve, supportsSearch);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PersonSupport other = (PersonSupport) obj;
		if (idField == null) {
			if (other.idField != null)
				return false;
		} else if (!idField.equals(other.idField))
			return false;
		if (searchableFieldIds == null) {
			if (other.searchableFieldIds != null)
				return false;
		} else if (!searchableFieldIds.equals(other.searchableFieldIds))
			return false;
		if (supportsRetrieve != other.supportsRetrieve)
			return false;
		if (supportsSearch != other.supportsSearch)
			return false;
		return true;
	}

}
