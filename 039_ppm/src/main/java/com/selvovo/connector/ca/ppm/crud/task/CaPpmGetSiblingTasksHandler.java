/*
 * Finds the closest tasks before and after a given task at the same outline level under the same
 * parent, and caches them per handler instance. The first call to either getter builds a query
 * sorted ascending by prwbssequence. The query covers rows after the parent, or all rows for a
 * root task, at or above the task's depth. GetCurrentSiblingsVisitor reads the paged results and
 * keeps the last same-level row before the task and the first later row at that level. Later calls
 * return the cached pair whatever arguments they pass, so one instance serves one task.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSortParameters;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmTaskQueryFilter;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieves the sibling task records and caches them. Use
 * {@link #getPreviousSiblingTaskRecord(ContainerLink, CaPpmGetTaskResponseRecord, CaPpmGetTaskResponseRecord)}
 * and/or
 * {@link #getNextSiblingTaskRecord(ContainerLink, CaPpmGetTaskResponseRecord, CaPpmGetTaskResponseRecord)} to
 * request the sibling tasks.
 */
class CaPpmGetSiblingTasksHandler {

	/**
	 * Compared as a string against the raw outline level, so only the exact text "1" counts as
	 * root here.
	 */
	private static final String ROOT_GANTT_OUTLINE_LEVEL = "1";

	private final SoapClient soapClient;

	private final AuthenticationStateProvider authState;

	/**
	 * Non-null once retrieval has run. Both getters use it as the marker that the single shared
	 * query has already happened.
	 */
	@Nullable
	private GetCurrentSiblingsVisitor currentSiblingsVisitor;

	@Nullable
	private CaPpmGetTaskResponseRecord previousSiblingTask;

	@Nullable
	private CaPpmGetTaskResponseRecord nextSiblingTask;

	public CaPpmGetSiblingTasksHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	/**
	 * Returns the sibling task that is closest before the given task.
	 */
	@Nullable
	public CaPpmGetTaskResponseRecord getPreviousSiblingTaskRecord(ContainerLink project,
			CaPpmGetTaskResponseRecord taskRecord, @Nullable CaPpmGetTaskResponseRecord parentTaskRecord) {
		// The arguments matter only on the first call to either getter; afterwards they are
		// ignored.
		if (currentSiblingsVisitor == null) {
			retrieveClosestSiblingTasks(project, taskRecord, parentTaskRecord);
		}
		return previousSiblingTask;
	}

	/**
	 * Returns the sibling task that is closest after the given task.
	 */
	@Nullable
	public CaPpmGetTaskResponseRecord getNextSiblingTaskRecord(ContainerLink project,
			CaPpmGetTaskResponseRecord taskRecord, @Nullable CaPpmGetTaskResponseRecord parentTaskRecord) {
		if (currentSiblingsVisitor == null) {
			retrieveClosestSiblingTasks(project, taskRecord, parentTaskRecord);
		}
		return nextSiblingTask;
	}

	private void retrieveClosestSiblingTasks(ContainerLink project, CaPpmGetTaskResponseRecord taskRecord,
			@Nullable CaPpmGetTaskResponseRecord parentTaskRecord) {
		// The visitor is stored before fetching. If the fetch throws, later getter calls therefore
		// return the null fields without querying again.
		currentSiblingsVisitor = new GetCurrentSiblingsVisitor(taskRecord);
		fetchTasks(project, taskRecord, parentTaskRecord, currentSiblingsVisitor);
		previousSiblingTask = Preconditions.checkNotNull(currentSiblingsVisitor).previousSiblingTask;
		nextSiblingTask = Preconditions.checkNotNull(currentSiblingsVisitor).nextSiblingTask;
	}

	@VisibleForTesting
	/**
	 *  Visible for testing purposes.
	 */
	protected void fetchTasks(ContainerLink project, CaPpmGetTaskResponseRecord taskRecord,
			@Nullable CaPpmGetTaskResponseRecord parentTaskRecord, SoapPageVisitor<CaPpmGetTaskResponse> visitor) {
		CaPpmNsqlRequest<CaPpmTaskQueryFilter> getTasksRequest = getTasksRequest(project, taskRecord,
				parentTaskRecord);
		// Pages are requested through the pagination strategy, which carries the auth state, and
		// each page is handed to the visitor in order.
		soapClient.doPagedCall(CaPpmGetTaskResponse.class, getTasksRequest,
				new CaPpmPaginationStrategy<>(authState), visitor);
	}

	@VisibleForTesting
	/**
	 *  Visible for testing purposes.
	 */
	CaPpmNsqlRequest<CaPpmTaskQueryFilter> getTasksRequest(ContainerLink project, CaPpmGetTaskResponseRecord taskRecord,
			@Nullable CaPpmGetTaskResponseRecord parentTaskRecord) {
		// Deeper rows are excluded, so the first row after the task is either a sibling or a
		// shallower row ending the parent's subtree. For a task at level 2, row 5, a level-3 row 6
		// is filtered out, and a row 8 at level 2 is the next sibling, while a row 8 at level 1
		// means there is none.
		CaPpmTaskQueryBuilder filterBuilder = CaPpmTaskQueryBuilder.forRetrieve().project(project)
				.maxGanttOutlineLevel(taskRecord.getGanttOutlineLevel());

		if (parentTaskRecord != null) {
			// Rows from the parent's row onward are searched; for a parent in row 3 the lower
			// bound is "4", so siblings of the parent are excluded.
			String minGanttRow = String.valueOf(Integer.parseInt(parentTaskRecord.getGanttRowNumber()) + 1);
			filterBuilder.minGanttRowNumber(minGanttRow);
		} else if (!ROOT_GANTT_OUTLINE_LEVEL.equals(taskRecord.getGanttOutlineLevel())) {
			throw new ConnectorException(MessageFormat.format(
					"Task {0} has indentation of {1} in the Gantt table, but found no parent task",
					taskRecord.getExternalId(), taskRecord.getGanttOutlineLevel()));
		}

		// The ascending order is required because the visitor decides "before" and "after" by the
		// order in which rows arrive.
		return CaPpmNsqlRequest.withFilterAndSort(filterBuilder.toFilter(),
				new CaPpmSortParameters("prwbssequence", CaPpmSortParameters.SortDirection.ASCENDING));
	}

	@VisibleForTesting
	static final class GetCurrentSiblingsVisitor extends SoapPageVisitor<CaPpmGetTaskResponse> {

		private final int referenceGanttOutlineLevel;

		private final int referenceGanttRowNumber;

		/**
		 * Once set, all remaining pages are ignored, which ends the scan at the first row after
		 * the task.
		 */
		private boolean passedReferenceRow;

		@VisibleForTesting
		@Nullable
		CaPpmGetTaskResponseRecord previousSiblingTask;

		@VisibleForTesting
		@Nullable
		CaPpmGetTaskResponseRecord nextSiblingTask;

		GetCurrentSiblingsVisitor(CaPpmGetTaskResponseRecord taskRecord) {
			referenceGanttOutlineLevel = Integer.parseInt(taskRecord.getGanttOutlineLevel());
			referenceGanttRowNumber = Integer.parseInt(taskRecord.getGanttRowNumber());
		}

		@Override
		public void acceptResponse(CaPpmGetTaskResponse response) {
			if (passedReferenceRow) {
				return;
			}
			List<CaPpmGetTaskResponseRecord> records = response.getRecords();
			for (CaPpmGetTaskResponseRecord record : records) {
				int ganttOutlineLevel = Integer.parseInt(record.getGanttOutlineLevel());
				int ganttRowNumber = Integer.parseInt(record.getGanttRowNumber());
				// Each earlier same-level row overwrites the last one, leaving the closest
				// preceding sibling.
				if (ganttRowNumber < referenceGanttRowNumber && ganttOutlineLevel == referenceGanttOutlineLevel) {
					previousSiblingTask = record;
				} else if (ganttRowNumber > referenceGanttRowNumber) {
					if (ganttOutlineLevel == referenceGanttOutlineLevel) {
						nextSiblingTask = record;
					}
					// The scan stops at the first later row whether or not it is a sibling, since
					// a shallower row closes the sibling range.
					passedReferenceRow = true;
					break;
				}

			}

		}

	}
}
