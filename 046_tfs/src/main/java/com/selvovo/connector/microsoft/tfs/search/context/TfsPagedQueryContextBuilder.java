/*
 * Builds the paging context that follows the current one. The caller supplies the current page's
 * work items and picks a filter, then createNextPagedQueryContext validates that state and takes a
 * boundary work item: the page's last item, or the previous page's last item if the page is empty.
 * A changed-date filter yields a TfsChangedDatePagedQueryContext using the chosen operator. The
 * changed-date-and-ID filter yields a TfsChangedDateAndIdPagedQueryContext that fixes the date and
 * asks for lower IDs. Each new query starts again from the base query, so predicates from earlier
 * pages never stack.
 */
package com.selvovo.connector.microsoft.tfs.search.context;

import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQueryBuilder;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builder to create the next paged query context for a TFS query.
 */
public class TfsPagedQueryContextBuilder {
	
	/**
	 * Chooses both the predicate shape and the context class that createNextPagedQueryContext
	 * returns.
	 */
	enum TfsFilter {
		CHANGED_DATE, CHANGED_DATE_AND_WORK_ITEM_ID;
	}
	
	/**
	 * Comparison used by the changed-date-only predicate; LESS_THAN leaves out the boundary date,
	 * while LESS_THAN_OR_EQUAL includes it again.
	 */
	enum TfsChangedDateFilterOperator {
		LESS_THAN("<"), LESS_THAN_OR_EQUAL("<=");
		
		private final String operator;
		
		private TfsChangedDateFilterOperator(String operator) {
			this.operator = operator;
		}
		
		public String getOperator() {
			return operator;
		}
	}

	private final TfsPagedQueryContext currentPageContext;
	
	/**
	 * These three fields stay null until their setters run; validate rejects a build that lacks
	 * them.
	 */
	@Nullable
	private List<TfsWorkItem> workItemsFromCurrentPage;
	
	@Nullable
	private TfsFilter filterForNextPageContext;
	
	@Nullable
	private TfsChangedDateFilterOperator changedDateOperatorForNextPageContext;
	
	public TfsPagedQueryContextBuilder(TfsPagedQueryContext currentPageContext) {
		this.currentPageContext = currentPageContext;
	}
	
	public TfsPagedQueryContextBuilder workItemsFromCurrentPage(List<TfsWorkItem> workItems) {
		this.workItemsFromCurrentPage = workItems;
		return this;
	}
	
	/**
	 * The filter setters overwrite each other, so the last one called decides the next context.
	 */
	public TfsPagedQueryContextBuilder filterNextQueryOnChangedDate(TfsChangedDateFilterOperator operator) {
		this.filterForNextPageContext = TfsFilter.CHANGED_DATE;
		this.changedDateOperatorForNextPageContext = operator;
		return this;
	}
	
	public TfsPagedQueryContextBuilder filterNextQueryOnChangedDateAndId() {
		this.filterForNextPageContext = TfsFilter.CHANGED_DATE_AND_WORK_ITEM_ID;
		// Cleared so an operator from an earlier filterNextQueryOnChangedDate call does not linger
		// beside the ID filter.
		changedDateOperatorForNextPageContext = null;
		return this;
	}
	
	public TfsPagedQueryContext createNextPagedQueryContext() {
		validate();

		// Resolved before branching because both predicates read its changed date; this throws if
		// the page is empty and no earlier item exists.
		TfsWorkItem lastWorkItemFromPreviousPage = getLastWorkItemForFilter();

		if (filterForNextPageContext == TfsFilter.CHANGED_DATE) {
			return createChangedDateQueryContext(lastWorkItemFromPreviousPage);
		}

		return createChangedDateAndIdQueryContext(lastWorkItemFromPreviousPage);
	}

	private TfsChangedDatePagedQueryContext createChangedDateQueryContext(TfsWorkItem lastWorkItemFromPreviousPage) {
		TfsWiqlQuery nextQuery = createQueryFilteredOnChangedDate(lastWorkItemFromPreviousPage);
		return new TfsChangedDatePagedQueryContext(currentPageContext, nextQuery, lastWorkItemFromPreviousPage);
	}

	private TfsChangedDateAndIdPagedQueryContext createChangedDateAndIdQueryContext(
			TfsWorkItem lastWorkItemFromPreviousPage) {
		TfsWiqlQuery nextQuery = createQueryFilteredOnChangedDateAndWorkItemId(lastWorkItemFromPreviousPage);
		return new TfsChangedDateAndIdPagedQueryContext(currentPageContext, nextQuery, lastWorkItemFromPreviousPage);
	}
	
	private void validate() {
		if (workItemsFromCurrentPage == null) {
			throw new IllegalStateException("Work items from current page were not provided.");
		}
		
		if (filterForNextPageContext == null) {
			throw new IllegalStateException("Filter for next query was not provided.");
		}
		
		// The ID filter needs no operator, since its date comparison is always equality.
		if (filterForNextPageContext == TfsFilter.CHANGED_DATE && changedDateOperatorForNextPageContext == null) {
			throw new IllegalStateException("Changed date filter operator must be provided if next query is filtered only on changed date.");
		}
	}
	
	private TfsWiqlQuery createQueryFilteredOnChangedDateAndWorkItemId(TfsWorkItem lastWorkItemFromPreviousPage) {
		return new TfsWiqlQueryBuilder(currentPageContext.getBaseQuery())
				.setAdditionalWhereClausePredicate(
						createWhereClauseForChangedDateAndId(lastWorkItemFromPreviousPage))
				.build();
	}

	/**
	 * Example: a boundary item with changed date D and ID 12345 gives [System.ChangedDate] = 'D'
	 * and [id field] < 12345. The doubled quotes are MessageFormat's escape for a literal quote,
	 * and the # pattern prints the ID without a grouping separator.
	 */
	String createWhereClauseForChangedDateAndId(TfsWorkItem lastWorkItemFromPreviousPage) {
		return MessageFormat.format("[{0}] = ''{1}'' and [{2}] < {3,number,#}", //$NON-NLS-1$
				"System.ChangedDate",
				lastWorkItemFromPreviousPage.getField("System.ChangedDate"),
				TfsFieldTemplates.ID.getIdentity(),
				lastWorkItemFromPreviousPage.getId());
	}
	
	private TfsWiqlQuery createQueryFilteredOnChangedDate(TfsWorkItem lastWorkItemFromPreviousPage) {
		// Example: with LESS_THAN_OR_EQUAL and changed date D this adds [System.ChangedDate] <=
		// 'D' to the base query.
		return new TfsWiqlQueryBuilder(currentPageContext.getBaseQuery())
				.setAdditionalWhereClausePredicate(MessageFormat.format("[{0}] {1} ''{2}''", //$NON-NLS-1$
						"System.ChangedDate", getChangedDateFilterOperatorChecked().getOperator(),
						lastWorkItemFromPreviousPage.getField("System.ChangedDate")))
				.build();
	}
	
	private TfsWorkItem getLastWorkItemForFilter() {
		List<TfsWorkItem> workItems = getWorkItemsFromCurrentPageChecked();
		// The page's last item is the boundary that the next query filters from.
		if (!workItems.isEmpty()) {
			return getLastWorkItem(workItems);
		}

		// An empty page reuses the boundary the current context was built with, so the next query
		// repeats that filter.
		TfsWorkItem lastWorkItemFromPreviousPage = currentPageContext.getLastWorkItemFromPreviousPage();
		if (lastWorkItemFromPreviousPage != null) {
			return lastWorkItemFromPreviousPage;
		}

		throw new IllegalStateException(
				"Current page has an empty list of work items. Work item from previous page is null. Cannot create query filter."); //$NON-NLS-1$
	}
	
	private List<TfsWorkItem> getWorkItemsFromCurrentPageChecked() {
		// validate has already rejected null here; this check exists for the package's non-null
		// default.
		return TfsPreconditions.checkNotNull(workItemsFromCurrentPage);
	}
	
	private TfsChangedDateFilterOperator getChangedDateFilterOperatorChecked() {
		return TfsPreconditions.checkNotNull(changedDateOperatorForNextPageContext);
	}
	
	private TfsWorkItem getLastWorkItem(List<TfsWorkItem> workItems) {
		return workItems.get(workItems.size() - 1);
	}
}
