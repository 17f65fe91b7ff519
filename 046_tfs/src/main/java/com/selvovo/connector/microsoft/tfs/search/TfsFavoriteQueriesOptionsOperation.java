/*
 * Builds the option list for a field offering a team project's stored work item queries. It takes
 * the project id from the context entity, refreshes the work item client's cache, and loads that
 * project's query hierarchy. It then walks the hierarchy depth-first, keeping each query
 * definition whose label is its folder path plus its name. Finally it sorts the options by label
 * and returns an immutable copy. Folders and queries without a name or an ID are skipped, along
 * with everything beneath such a folder.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryDefinition;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryFolder;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryHierarchy;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryItem;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryItemType;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsFavoriteQueriesOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {

		Entity context = getContext();
		QueryHierarchy queries = getQueries(TfsSchema.getProjectIdChecked(context));
		// An empty hierarchy yields an empty list rather than null, even though the override
		// allows null.
		return ImmutableList.copyOf(collectSortedFlattenedQueries(queries));
	}

	private QueryHierarchy getQueries(int projectId) {
		WorkItemClient workItemClient = tfs.get().getWorkItemClient();
		// Refresh the cache before reading the project's query hierarchy.
		workItemClient.refreshCache();
		return workItemClient.getProjects().getByID(projectId).getQueryHierarchy();
	}

	/**
	 * The empty starting prefix gives top-level queries their bare name as label; sorting runs
	 * once, after the whole tree has been collected.
	 */
	List<ValueWithLabel> collectSortedFlattenedQueries(QueryHierarchy queries) {
		List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
		collectFlattenedQueries(queries, "", options);
		sortOptions(options);
		return options;
	}

	private void collectFlattenedQueries(QueryFolder folder, String labelPrefix, List<ValueWithLabel> options) {
		// Refresh the root hierarchy before reading its items.
		refreshQueryHierarchy(folder);

		// A null child array is treated like an empty folder, so the walk simply returns.
		QueryItem[] childItems = folder.getItems();
		if (childItems != null) {
			for (QueryItem item : childItems) {
				processQueryItem(labelPrefix, item, options);
			}
		}
	}

	/**
	 * A query "Active" inside folder "Shared" under the root gets the label "Shared/Active". Items
	 * that match neither check are dropped silently.
	 */
	private void processQueryItem(String labelPrefix, QueryItem item, List<ValueWithLabel> options) {
		if (isQueryWithName(item)) {
			options.add(getValueWithLabel((QueryDefinition) item, labelPrefix));
		} else if (isFolderWithName(item)) {
			// Prefixes accumulate down the tree, so each nesting level adds one "name/" segment.
			final String newLabelPrefix = labelPrefix + item.getName() + "/";
			collectFlattenedQueries((QueryFolder) item, newLabelPrefix, options);
		}
	}

	private void sortOptions(List<ValueWithLabel> options) {
		Collections.sort(options, new Comparator<ValueWithLabel>() {

			@Override
			public int compare(@Nullable ValueWithLabel o1, @Nullable ValueWithLabel o2) {
				// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
				// Collections.sort is stable, so options with equal labels keep their walk order.
				return Preconditions.checkNotNull(o1).getLabel().compareTo(Preconditions.checkNotNull(o2).getLabel());
			}
		});
	}

	private boolean isFolderWithName(@Nullable QueryItem item) {
		// Project nodes are descended into like ordinary query folders.
		if (item instanceof QueryFolder && isUsableValueWithLabel(item)
				&& (QueryItemType.PROJECT.equals(item.getType()) || QueryItemType.QUERY_FOLDER.equals(item.getType()))) {
			return true;
		}
		return false;
	}

	private boolean isQueryWithName(@Nullable QueryItem item) {
		if (item instanceof QueryDefinition && isUsableValueWithLabel(item)
				&& QueryItemType.QUERY_DEFINITION.equals(item.getType())) {
			return true;
		}
		return false;
	}

	private boolean isUsableValueWithLabel(QueryItem item) {
		// The ID becomes the option value and the name becomes the label, so both are required.
		if (item.getName() != null && item.getID() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Only a folder that is a QueryHierarchy is refreshed, which is what the root call passes in.
	 */
	private void refreshQueryHierarchy(QueryFolder folder) {
		if (folder instanceof QueryHierarchy) {
			((QueryHierarchy) folder).refresh();
		}
	}

	private ValueWithLabel getValueWithLabel(QueryDefinition query, String prefix) {
		// The value is the query GUID's string form, which the favorite-query search later parses
		// back into a GUID.
		return ValueWithLabel.create(query.getID().getGUIDString(), prefix + query.getName());
	}
}
