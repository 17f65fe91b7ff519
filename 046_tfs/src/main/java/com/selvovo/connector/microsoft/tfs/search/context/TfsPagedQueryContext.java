package com.selvovo.connector.microsoft.tfs.search.context;

import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemQueryResult;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemReference;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Abstraction of paged query context.
 * <p>
 * A paged query context represents knowledge gained while returning a specific page of results (hence query context).
 */
public abstract class TfsPagedQueryContext {

	/**
	 * Passed unchanged to every following context.
	 */
	private final int pageSize;

	/**
	 * Every next query is built from this, not from the previous next query.
	 */
	private final TfsWiqlQuery baseQuery;

	private final TfsWiqlQuery nextQuery;

	@Nullable
	private final TfsWorkItem lastWorkItemFromPreviousPage;

	protected TfsPagedQueryContext(int pageSize, TfsWiqlQuery baseQuery, TfsWiqlQuery nextQuery,
			@Nullable TfsWorkItem lastWorkItemFromPreviousPage) {
		this.pageSize = pageSize;
		this.baseQuery = baseQuery;
		this.nextQuery = nextQuery;
		this.lastWorkItemFromPreviousPage = lastWorkItemFromPreviousPage;
	}

	public TfsWiqlQuery getNextQuery() {
		return nextQuery;
	}

	int getPageSize() {
		return pageSize;
	}

	TfsWiqlQuery getBaseQuery() {
		return baseQuery;
	}

	@Nullable
	TfsWorkItem getLastWorkItemFromPreviousPage() {
		return lastWorkItemFromPreviousPage;
	}

	/**
	 * Creates a query context that applies to page of query results coming from this query context. Since the query
	 * result context holds all relevant information about the current page of query results, it is able to create the
	 * next query context.
	 * <p>
	 * A {@code null} return value means that there is no more query context after this one.
	 */
	@Nullable
	public abstract TfsPagedQueryContext getNextQueryContext(TfsWorkItemQueryResult queryResultFromCurrentPage,
			List<TfsWorkItem> workItemsFromCurrentPage);

	/**
	 * From the list of work items from this paged query context that represent work items appearing on a previous page
	 * with same changed date, returns a list of work items that have never been visited.
	 */
	public List<TfsWorkItemReference> getUnvisitedWorkItems(List<TfsWorkItemReference> workItemsFromCurrentPage) {

		// Null only when no page has been read yet, as in the initial context.
		if (lastWorkItemFromPreviousPage != null) {
			return getUnvisitedReferences(workItemsFromCurrentPage, lastWorkItemFromPreviousPage);
		}

		// There is no last work item from a previous page. All returned work items are unvisited.
		return workItemsFromCurrentPage;
	}

	private List<TfsWorkItemReference> getUnvisitedReferences(List<TfsWorkItemReference> workItemsFromCurrentPage,
			TfsWorkItem lastWorkItem) {
		TfsWorkItemReference lastWorkItemReferenceFromPreviousPage = new TfsWorkItemReference(lastWorkItem.getId());
		// The match goes by TfsWorkItemReference equality against a reference built from the ID
		// alone.
		int index = workItemsFromCurrentPage.indexOf(lastWorkItemReferenceFromPreviousPage);
		// Work item from previous page was not found in current response - all work items are new
		if (index < 0) {
			// This is the caller's list itself, not a copy.
			return workItemsFromCurrentPage;
		}

		// Otherwise return items after the index of the last work item
		return Collections
				.unmodifiableList(workItemsFromCurrentPage.subList(index + 1, workItemsFromCurrentPage.size()));
	}

	/**
	 * Two different sizes are checked: the references in the query result against pageSize, and
	 * whether any work items were fetched. For example, with pageSize 200, 150 references make
	 * this the last page.
	 */
	protected boolean isLastPageForContext(TfsWorkItemQueryResult queryResultFromCurrentPage,
			List<TfsWorkItem> workItemsFromCurrentPage) {

		// Last page contains less results than requested page size. Or no work items were returned
		return queryResultFromCurrentPage.getWorkItems().size() < pageSize || workItemsFromCurrentPage.isEmpty();
	}

	/**
	 * Pins the current last item's changed date and pages by ID below it.
	 */
	protected TfsPagedQueryContext createChangedDateAndIdContext(List<TfsWorkItem> workItemsFromCurrentPage) {
		// Next query will be filtered on changed date and ID
		return new TfsPagedQueryContextBuilder(this).workItemsFromCurrentPage(workItemsFromCurrentPage)
				.filterNextQueryOnChangedDateAndId()
				.createNextPagedQueryContext();
	}
}
