/*
 * Finds a parent task's direct children in a project's Gantt outline. The query requests the
 * project's tasks, passing the parent's outline level plus one as the maximum level and its row
 * number plus one as the minimum row, sorted ascending by "prwbssequence". A visitor walks the
 * results in order and counts a task as a child only when it sits exactly one level below the
 * parent. The first task at a shallower level ends the parent's subtree. hasChildTasks stops at
 * the first child on a page, while getLastChildTask keeps the last child seen.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.annotations.VisibleForTesting;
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

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmGetChildTaskHandler {
	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	public CaPpmGetChildTaskHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	public boolean hasChildTasks(ContainerLink project, CaPpmGetTaskResponseRecord parentTaskRecord) {
		// Passing true makes the visitor stop scanning a page at its first child, since only
		// existence matters.
		GetChildTaskVisitor visitor = new GetChildTaskVisitor(parentTaskRecord, true);
		fetchTasks(project, parentTaskRecord, visitor);
		return visitor.hasChildren();
	}

	@Nullable
	public CaPpmGetTaskResponseRecord getLastChildTask(ContainerLink project,
			CaPpmGetTaskResponseRecord parentTaskRecord) {
		// Passing false lets the visitor keep overwriting lastChildVisited, so the last child in
		// sequence order is returned, or null if there is none.
		GetChildTaskVisitor visitor = new GetChildTaskVisitor(parentTaskRecord, false);
		fetchTasks(project, parentTaskRecord, visitor);
		return visitor.lastChildVisited;
	}

	/**
	 * This is protected so tests can substitute canned pages for the SOAP call.
	 */
	@VisibleForTesting
	protected void fetchTasks(ContainerLink project, CaPpmGetTaskResponseRecord parentTaskRecord,
			SoapPageVisitor<CaPpmGetTaskResponse> visitor) {
		CaPpmNsqlRequest<CaPpmTaskQueryFilter> getTasksRequest = getTasksRequest(project, parentTaskRecord);

		soapClient.doPagedCall(CaPpmGetTaskResponse.class, getTasksRequest,
				new CaPpmPaginationStrategy<>(authState), visitor);
	}

	private CaPpmNsqlRequest<CaPpmTaskQueryFilter> getTasksRequest(ContainerLink project,
			CaPpmGetTaskResponseRecord parentTaskRecord) {
		// For example, a parent at level "2" on row "10" gives a maximum level of "3" and a
		// minimum row of "11". Both values are parsed as ints, so non-numeric input throws a
		// NumberFormatException.
		String maxOutlineLevel = String.valueOf(Integer.parseInt(parentTaskRecord.getGanttOutlineLevel()) + 1);
		String minRowNumber = String.valueOf(Integer.parseInt(parentTaskRecord.getGanttRowNumber()) + 1);

		CaPpmTaskQueryBuilder filterBuilder = CaPpmTaskQueryBuilder.forRetrieve().project(project)
				.maxGanttOutlineLevel(maxOutlineLevel).minGanttRowNumber(minRowNumber);

		// The ascending sequence order is what lets the visitor treat the first shallower task as
		// the end of the subtree.
		return CaPpmNsqlRequest.withFilterAndSort(filterBuilder.toFilter(), new CaPpmSortParameters("prwbssequence",
				CaPpmSortParameters.SortDirection.ASCENDING));
	}

	private static final class GetChildTaskVisitor extends SoapPageVisitor<CaPpmGetTaskResponse> {
		/**
		 * This is the parent's outline level plus one, the only level counted as a child.
		 */
		private final int expectedOutlineLevel;
		private final boolean doneWhenFirstChildFound;
		@Nullable
		private CaPpmGetTaskResponseRecord lastChildVisited;
		/**
		 * Once this is set, the rest of the page and every later page are ignored.
		 */
		private boolean subtreeEnded;

		private GetChildTaskVisitor(CaPpmGetTaskResponseRecord parentTaskRecord, boolean doneWhenFirstChildFound) {
			expectedOutlineLevel = Integer.parseInt(parentTaskRecord.getGanttOutlineLevel()) + 1;
			this.doneWhenFirstChildFound = doneWhenFirstChildFound;
		}

		@Override
		public void acceptResponse(CaPpmGetTaskResponse response) {
			if (subtreeEnded) {
				return;
			}
			List<CaPpmGetTaskResponseRecord> records = response.getRecords();
			// For example, with a parent at level 2, the records run at levels 3, 4, 3, 2, 3. The
			// first 3 is a child, the 4 is skipped, the second 3 becomes the last child, the 2
			// ends the subtree, and the final 3 is never seen.
			for (CaPpmGetTaskResponseRecord record : records) {
				int ganttOutlineLevel = Integer.parseInt(record.getGanttOutlineLevel());

				if (ganttOutlineLevel == expectedOutlineLevel) {
					lastChildVisited = record;
					if (doneWhenFirstChildFound) {
						// The break only leaves this page, so a later page may still overwrite
						// lastChildVisited. hasChildren only checks for non-null, and that stays
						// true.
						break;
					}
				} else if (ganttOutlineLevel < expectedOutlineLevel) {
					// a task above the child level ends the parent's subtree
					subtreeEnded = true;
					break;
				}
			}
		}

		/**
		 * This is true once any record at the child level has been visited before the subtree
		 * ended.
		 */
		private boolean hasChildren() {
			return lastChildVisited != null;
		}
	}
}
