package com.selvovo.connector.microsoft.tfs.search.context;

import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemQueryResult;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Paging context when the query results are filtered on {@code ChangedDate = last ChangedDate} and {@code WorkItemId <
 * last WorkItemId}. This context is active only for pages containing the work items with the same changed date provided
 * by the specific TFS query.
 */
public class TfsChangedDateAndIdPagedQueryContext extends TfsPagedQueryContext {

	protected TfsChangedDateAndIdPagedQueryContext(TfsPagedQueryContext previousQueryContext,
			TfsWiqlQuery nextQuery, @Nullable TfsWorkItem lastWorkItemFromPreviousPage) {
		super(previousQueryContext.getPageSize(), previousQueryContext.getBaseQuery(), nextQuery,
				lastWorkItemFromPreviousPage);
	}

	@Override
	public TfsPagedQueryContext getNextQueryContext(TfsWorkItemQueryResult queryResult,
			List<TfsWorkItem> workItems) {

		// A short or empty page here means no more items share the pinned changed date, so paging
		// moves to strictly earlier dates and that date is not queried again.
		if (isLastPageForContext(queryResult, workItems)) {
			// On an empty page the builder falls back to this context's previous item for the
			// date.
			return createChangeDateContext(workItems);
		}

		// A full page leaves the rest of that date unread, so the date stays pinned and the ID
		// bound moves to this page's last item.
		return createChangedDateAndIdContext(workItems);
	}

	private TfsPagedQueryContext createChangeDateContext(List<TfsWorkItem> workItemsFromCurrentPage) {
		return new TfsPagedQueryContextBuilder(this).workItemsFromCurrentPage(workItemsFromCurrentPage)
				.filterNextQueryOnChangedDate(TfsPagedQueryContextBuilder.TfsChangedDateFilterOperator.LESS_THAN)
				.createNextPagedQueryContext();
	}
}
