/*
 * Relations are grouped once, at construction, by their rel value. Lookups return the relations of
 * a category, optionally narrowed by the relation's "name" attribute, or only the first relation
 * of a category.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a data structure of {@link TfsWorkItemRelation Relations} grouped by category. This structure allows quick access to relations by category.
 */
class TfsWorkItemRelationsByCategory {

	/**
	 * Keyed by rel; each list keeps the relations in input order, duplicates included.
	 */
	private final Map<String, List<TfsWorkItemRelation>> relationsByCategory;

	public TfsWorkItemRelationsByCategory(List<TfsWorkItemRelation> listOfRelations) {
		relationsByCategory = new HashMap<>();
		addRelationsToMapByCategory(listOfRelations);
	}

	private void addRelationsToMapByCategory(List<TfsWorkItemRelation> listOfRelations) {
		listOfRelations.forEach(this::addRelation);
	}

	private void addRelation(TfsWorkItemRelation relation) {
		// One list per distinct rel, created on first use; equal relations are all appended.
		relationsByCategory
			.computeIfAbsent(relation.getRel(), key -> new ArrayList<>())
			.add(relation);
	}

	public List<TfsWorkItemRelation> getRelationsForCategoryAndSubCategory(String category, @Nullable String subCategory) {
		// A null subCategory means no name filter, so every relation of the category is returned.
		if (subCategory == null) {
			return getRelationsForCategory(category);
		}

		// An unknown category yields an empty list. Matches are copied into a new list before
		// being wrapped as read-only.
		List<TfsWorkItemRelation> relationsForCategory = relationsByCategory.getOrDefault(category,
				Collections.emptyList())
				.stream()
				.filter(relation -> relationMatchesSubCategory(relation, subCategory))
				.collect(Collectors.toList());
		return Collections.unmodifiableList(relationsForCategory);
	}

	public List<TfsWorkItemRelation> getRelationsForCategory(String category) {
		// A read-only view over the stored list itself, not a copy.
		return Collections.unmodifiableList(relationsByCategory.getOrDefault(category, Collections.emptyList()));
	}

	private boolean relationMatchesSubCategory(TfsWorkItemRelation relation, @Nullable String subCategory) {
		// A relation without a name counts as "", so it never matches a non-empty subCategory. A
		// non-string name fails with ClassCastException.
		String relationName = relation.getAttributes().getOrDefault("name", "");
		return relationName.equals(subCategory);
	}

	public Optional<TfsWorkItemRelation> getFirstRelationForCategory(String id) {
		// The parameter is used as a category. The result is the first relation added for it, or
		// an empty Optional when there is none.
		return relationsByCategory.getOrDefault(id, Collections.emptyList()).stream().findFirst();
	}

}
