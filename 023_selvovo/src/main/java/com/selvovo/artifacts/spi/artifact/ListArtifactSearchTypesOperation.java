/*
 * Validates the search types a repository offers before handing them on as an immutable list.
 * call() gets the list from the subclass's listSearchTypes(). It then rejects a null list, null
 * elements, duplicates by equals, and more than one type for the same standard search.
 */
package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;

@Cacheable(OperationCacheScope.REPOSITORY)
public abstract class ListArtifactSearchTypesOperation extends Operation<List<SearchType>> {

	@Override
	@Blocking
	public final List<SearchType> call() {
		final List<SearchType> types = listSearchTypes();
		Preconditions.checkNotNull(types, "listSearchTypes must not return null");
		Preconditions.checkState(Iterables.indexOf(types, Predicates.isNull()) == -1,
				"The provided search types cannot include null");
		// Uniqueness relies on SearchType's equals and hashCode: a set smaller than the list means
		// two entries were equal.
		Preconditions.checkState(new HashSet<SearchType>(types).size() == types.size(),
				"The provided search types must have unique ids");
		checkAtMostOneOfEachStandardSearch(types);
		// Copied so that later changes to the subclass's list can't reach callers.
		return ImmutableList.copyOf(types);
	}

	@Blocking
	protected abstract List<SearchType> listSearchTypes();

	@Override
	public final String getDescription() {
		return ListArtifactSearchTypesOperation.class.getSimpleName();
	}

	/**
	 * Groups types by their standard search type, then removes each group that has exactly one
	 * member, so whatever remains occurs more than once. For example, two types mapped to the same
	 * standard value leave that key with two entries, and the exception message lists both. Types
	 * with no standard search type are never counted.
	 */
	void checkAtMostOneOfEachStandardSearch(List<SearchType> types) {
		Multimap<StandardSearchType, SearchType> found = ArrayListMultimap.create();
		for (SearchType type : types) {
			if (type.getStandardSearchType() != null) {
				found.put(type.getStandardSearchType(), type);
			}
		}
		for (StandardSearchType standardSearch : StandardSearchType.values()) {
			if (found.containsKey(standardSearch) && found.get(standardSearch).size() == 1) {
				found.removeAll(standardSearch);
			}
		}
		if (!found.isEmpty()) {
			throw new IllegalStateException(MessageFormat.format(
					"At most one of each standard search type allowed. The following standard search types have been found more than once: {0}",
					found));
		}
	}
}
