/*
 * Reads one project's work item type categories from the TFS SDK work item metadata, without REST.
 * It then offers a lookup from a work item type ID to the reference name of the category that has
 * that type as its default. The categories table is read once, in the constructor.
 */
package com.selvovo.connector.microsoft.tfs;

import com.microsoft.tfs.core.clients.workitem.internal.metadata.dao.WorkItemTypeCategoryMetadata;
import com.microsoft.tfs.core.clients.workitem.project.Project;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Information about work item type categories retrieved without REST.
 */
public class TfsWorkItemTypeCategoriesWithoutRest {
	private final List<WorkItemTypeCategoryMetadata> categories;

	public TfsWorkItemTypeCategoriesWithoutRest(Project tfsProject) {
		this.categories = initWorkItemTypeCategories(tfsProject);
	}

	/**
	 * Returns the first category, in table order, whose default type ID equals the given ID, or
	 * null if none does.
	 */
	public @Nullable String getWorkItemTypeCategoryName(int tfsWorkItemTypeId) {
		return categories
				.stream()
				.filter(category -> category.getDefaultWorkItemTypeID() == tfsWorkItemTypeId)
				.map(category -> category.getReferenceName())
				.findFirst()
				.orElse(null);
	}

	/**
	 * @param tfsProject
	 *            may be null, in which case the returned collection is empty
	 */
	private static List<WorkItemTypeCategoryMetadata> initWorkItemTypeCategories(@Nullable Project tfsProject) {
		if (tfsProject != null) {
			int projectId = tfsProject.getID();
			List<WorkItemTypeCategoryMetadata> categories = Arrays.asList(tfsProject.getWITContext().getMetadata()
					.getWorkItemTypeCategoriesTable().getCategories());
			// Only rows whose project ID equals this project's are kept, so categories belonging
			// to other projects are dropped.
			return categories
					.stream()
					.filter(category -> category.getProjectID() == projectId)
					.collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	public List<WorkItemTypeCategoryMetadata> getWorkItemTypeCategories() {
		// Callers get a read-only view of the stored list.
		return Collections.unmodifiableList(categories);
	}
}
