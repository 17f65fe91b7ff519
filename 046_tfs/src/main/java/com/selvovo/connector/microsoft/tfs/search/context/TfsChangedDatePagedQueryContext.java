package com.selvovo.connector.microsoft.tfs.search.context;

import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemQueryResult;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

import java.util.List;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Paging context when the query results are filtered only on {@code ChangedDate} compared to the last changed date.
 * This context is active until a whole page of work items shares the same changed date.
 */
public class TfsChangedDatePagedQueryContext extends TfsPagedQueryContext {

	protected TfsChangedDatePagedQueryContext(TfsPagedQueryContext previousQueryContext, TfsWiqlQuery nextQuery,
			@Nullable TfsWorkItem lastWorkItemFromPreviousPage) {
		this(previousQueryContext.getPageSize(), previousQueryContext.getBaseQuery(), nextQuery,
				lastWorkItemFromPreviousPage);
	}

	protected TfsChangedDatePagedQueryContext(int pageSize, TfsWiqlQuery baseQuery, TfsWiqlQuery nextQuery,
			@Nullable TfsWorkItem lastWorkItemFromPreviousPage) {
		super(pageSize, baseQuery, nextQuery, lastWorkItemFromPreviousPage);
	}

	@Override
	@Nullable
	public TfsPagedQueryContext getNextQueryContext(TfsWorkItemQueryResult queryResultFromCurrentPage,
			List<TfsWorkItem> workItemsFromCurrentPage) {

		// This is last page of returned work items. Do not make a next query.
		if (isLastPageForContext(queryResultFromCurrentPage, workItemsFromCurrentPage)) {
			// A null context ends paging.
			return null;
		}

		// If all work items share the same changed date, next query will be filtered also on ID
		if (allWorkItemsShareSameChangedDate(workItemsFromCurrentPage)) {

			// Once a whole page shares one date, a "<=" filter on that date would return the same
			// page again and paging would never advance, so IDs are used to move forward.
			return createChangedDateAndIdContext(workItemsFromCurrentPage);
		}

		// "<=" keeps the items on the last item's date that did not fit on this page. Repeats up
		// to that item are dropped by getUnvisitedWorkItems.
		return createChangedDateContext(workItemsFromCurrentPage);
	}

	/**
	 * Needs a non-empty list; get(0) would throw on empty, which cannot happen because empty pages
	 * return earlier. Two missing dates count as equal.
	 */
	private boolean allWorkItemsShareSameChangedDate(List<TfsWorkItem> workItemsFromCurrentPage) {
		String firstWorkItemChangedDate = workItemsFromCurrentPage.get(0).getField("System.ChangedDate");
		for (TfsWorkItem workItem : workItemsFromCurrentPage) {
			if (!Objects.equals(firstWorkItemChangedDate, workItem.getField("System.ChangedDate"))) {
				return false;
			}
		}
		return true;
	}

	private TfsPagedQueryContext createChangedDateContext(List<TfsWorkItem> workItemsFromCurrentPage) {
		return new TfsPagedQueryContextBuilder(this).workItemsFromCurrentPage(workItemsFromCurrentPage)
				.filterNextQueryOnChangedDate(
						TfsPagedQueryContextBuilder.TfsChangedDateFilterOperator.LESS_THAN_OR_EQUAL)
				.createNextPagedQueryContext();
	}
}
