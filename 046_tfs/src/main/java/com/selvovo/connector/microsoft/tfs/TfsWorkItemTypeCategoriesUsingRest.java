/*
 * Fetches a project's work item type categories over REST once, at construction, and answers
 * lookups from that stored list. The constructor builds the categories URL from the repository,
 * collection and project and issues a single GET, so creating an instance costs a server round
 * trip.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypeCategoriesResponse;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypeCategory;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Information about work item type categories retrieved over REST.
 */
public class TfsWorkItemTypeCategoriesUsingRest {
	/**
	 * Held for the object's lifetime, so later changes on the server are not seen.
	 */
	private final List<TfsWorkItemTypeCategory> categories;

	public TfsWorkItemTypeCategoriesUsingRest(RestClient restClient, ArtifactRepository repository,
			ValueWithLabel collection, ValueWithLabel project) {
		this.categories = initWorkItemTypeCategories(restClient, repository, collection, project);
	}

	private static List<TfsWorkItemTypeCategory> initWorkItemTypeCategories(RestClient restClient,
			ArtifactRepository repository, ValueWithLabel collection, ValueWithLabel project) {
		String workItemTypeUrl = TfsRestUrlUtils.getWorkItemTypeCategoriesBaseUrl(repository, collection, project);
		TfsWorkItemTypeCategoriesResponse categoriesResponse = restClient.doGet(
				workItemTypeUrl,
				TfsWorkItemTypeCategoriesResponse.class);
		return categoriesResponse.getWorkItemTypeCategories();
	}

	public List<TfsWorkItemTypeCategory> getCategories() {
		// Returns the stored list itself, without copying or wrapping it.
		return categories;
	}

	/**
	 * @return The Reference name of the work item type category whose default work item type has the given name, or
	 *         null if there is no such category.
	 */
	public @Nullable String getWorkItemTypeCategoryName(String typeName) {
		// Scans in list order and returns the first category whose default type name equals
		// typeName exactly. For example, if categories A and B both default to Bug, asking for Bug
		// yields A's reference name.
		return categories
				.stream()
				.filter(category -> categoryMatchesTypeName(category, typeName))
				.map(category -> category.getReferenceName())
				.findFirst()
				.orElse(null);
	}

	private static boolean categoryMatchesTypeName(TfsWorkItemTypeCategory category, String typeName) {
		TfsWorkItemType defaultWorkItemType = category.getDefaultWorkItemType();
		// Categories without a default work item type never match.
		return defaultWorkItemType != null && typeName.equals(defaultWorkItemType.getName());
	}
}
